/*
 * Categories used to pick per-category distances, each paired with a lowercase string key.
 */
package mod.squint.config

enum class BeCategory(val configKey: String) {
    SIGN("sign"),
    HANGING_SIGN("hanging_sign"),
    CHEST("chest"),
    ENDER_CHEST("ender_chest"),
    BANNER("banner"),
    SKULL("skull"),
    OTHER("other"),
}
