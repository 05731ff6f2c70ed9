/*
 * Per-category integer distances with defaults, looked up by BeCategory through distanceFor.
 */
package mod.squint.config

data class CategoryDistances(
    val sign: Int = 128,
    val hangingSign: Int = 128,
    val chest: Int = 96,
    val enderChest: Int = 96,
    val banner: Int = 160,
    val skull: Int = 96,
    val other: Int = 96,
) {
    /**
     * Exhaustive when, so a new BeCategory constant will not compile until it is mapped to a field
     * here.
     */
    fun distanceFor(category: BeCategory): Int = when (category) {
        BeCategory.SIGN -> sign
        BeCategory.HANGING_SIGN -> hangingSign
        BeCategory.CHEST -> chest
        BeCategory.ENDER_CHEST -> enderChest
        BeCategory.BANNER -> banner
        BeCategory.SKULL -> skull
        BeCategory.OTHER -> other
    }
}
