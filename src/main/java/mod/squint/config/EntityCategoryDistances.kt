package mod.squint.config

/**
 * 엔티티용 카테고리별 기본 거리.
 * BE 의 [CategoryDistances] 와 별도 — 초상화/액자/몹은 128, 그 외는 96.
 */
data class EntityCategoryDistances(
    val painting: Int = 128,
    val itemFrame: Int = 128,
    val mob: Int = 128,
    val other: Int = 96,
) {
    fun distanceFor(category: EntityCategory): Int = when (category) {
        EntityCategory.PAINTING -> painting
        EntityCategory.ITEM_FRAME -> itemFrame
        EntityCategory.MOB -> mob
        EntityCategory.OTHER -> other
    }
}
