/*
 * Entity groupings, each mapped to its own concurrent limit by limitFor.
 */
package mod.squint.config

enum class EntityCategory {
    PAINTING,
    ITEM_FRAME,
    MOB,
    OTHER,
}
