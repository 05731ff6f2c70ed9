/*
 * Per-category concurrent limits with defaults; limitFor maps each EntityCategory exhaustively, so
 * a new category must gain a field here to compile.
 */
package mod.squint.config

data class EntityCategoryConcurrentLimits(
    val mob: Int = 64,
    val painting: Int = 48,
    val itemFrame: Int = 48,
    val other: Int = 64,
) {
    fun limitFor(category: EntityCategory): Int = when (category) {
        EntityCategory.PAINTING -> painting
        EntityCategory.ITEM_FRAME -> itemFrame
        EntityCategory.MOB -> mob
        EntityCategory.OTHER -> other
    }
}
