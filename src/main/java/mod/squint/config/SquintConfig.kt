package mod.squint.config

import net.minecraft.resources.ResourceLocation

data class SquintConfig(
    val enabled: Boolean = true,
    /**
     * BE 거리 제한 비활성화. 기본은 false.
     */
    val disableDistanceLimit: Boolean = false,
    /**
     * 엔티티 렌더 거리 확장. 기본 ON.
     */
    val extendEntityRenderDistance: Boolean = true,
    val globalMultiplier: Double = 1.0,
    val debugOverlay: Boolean = false,
    /**
     * 표지판 글자 렌더가 발동되는 플레이어-BE 거리 (128).
     * 표지판 본체의 BE 거리([distanceFor])와는 별도의 값.
     */
    val signTextDistance: Int = 128,
    /**
     * 동시에 렌더할 수 있는 BE 개수 상한.
     */
    val maxConcurrentRenders: Int = 512,
    val distances: CategoryDistances = CategoryDistances(),
    val entityDistances: EntityCategoryDistances = EntityCategoryDistances(),
    val entityConcurrentLimits: EntityCategoryConcurrentLimits = EntityCategoryConcurrentLimits(),
    val adaptiveFps: AdaptiveFpsConfig = AdaptiveFpsConfig(),
    /** Block-entity type id → per-id explicit distance override (e.g. "ae2:item_interface" → 96). */
    val overrides: Map<String, Int> = mapOf(),
) {
    fun distanceFor(category: BeCategory, typeId: ResourceLocation?): Int {
        val specific = typeId?.toString()?.let(overrides::get)
        return (specific ?: distances.distanceFor(category)).coerceAtLeast(0)
    }
}
