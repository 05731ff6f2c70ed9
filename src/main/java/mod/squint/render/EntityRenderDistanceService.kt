/*
 * Decides how far entities render and how far they are tracked, reading ConfigManager.config
 * afresh on each call. Every public check first asks isActive and answers null or false when the
 * mod is off or neither distance option is set. With disableDistanceLimit, limits follow the
 * client or loaded view distance. Otherwise they come from a per-category distance scaled by
 * globalMultiplier and, for entities that are not flat decorations, by bounding-box size.
 */
package mod.squint.render

import mod.squint.categorization.EntityCategoryResolver
import mod.squint.config.ConfigManager
import mod.squint.platform.Services

import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType

object EntityRenderDistanceService {

    /** Raw distance-squared check; null when the feature is inactive. */
    fun shouldRenderAtSqrDistance(entity: Entity, distanceSqr: Double): Boolean? {
        if (!isActive()) return null

        val maxDistance = maxRenderDistanceBlocks(entity)
        // Comparing squared values avoids a square root; a 64-block limit admits distanceSqr up to
        // 4096.
        return distanceSqr <= maxDistance * maxDistance
    }

    /** Frustum bypass for entities within the configured render distance. */
    fun shouldBypassFrustumCulling(
        entity: Entity,
        camX: Double,
        camY: Double,
        camZ: Double,
    ): Boolean {
        if (!isActive()) return false

        val config = ConfigManager.config

        if (config.disableDistanceLimit) {
            // In this mode an entity of any category bypasses culling if its position is loaded
            // and within the loaded view distance.
            return isEntityWithinLoadedView(entity, camX, camY, camZ)
        }

        if (!config.extendEntityRenderDistance) return false
        // Without the unlimited mode, only flat decorations get the frustum bypass.
        if (!EntityCategoryResolver.isFlatDecoration(entity)) return false

        val dx = entity.x - camX
        val dy = entity.y - camY
        val dz = entity.z - camZ
        val distanceSqr = dx * dx + dy * dy + dz * dz

        val maxDistance = maxRenderDistanceBlocks(entity)
        return distanceSqr <= maxDistance * maxDistance
    }

    /**
     * Tracking range in chunks.
     * Returns ≥ vanillaChunks.
     */
    fun extendedTrackingRangeChunks(type: EntityType<*>, vanillaChunks: Int): Int? {
        if (!isActive()) return null

        val config = ConfigManager.config
        val targetBlocks = if (config.disableDistanceLimit)
            Services.PLATFORM.clientViewDistanceBlocks().toDouble()
        else
            trackingDistanceBlocks(type)

        // Blocks round up to whole chunks, with a floor of one: 40 blocks gives ceil(2.5) = 3
        // chunks.
        val targetChunks = kotlin.math.ceil(targetBlocks / 16.0).toInt().coerceAtLeast(1)
        // The vanilla range is never shortened, only extended.
        return targetChunks.coerceAtLeast(vanillaChunks)
    }

    private fun isActive(): Boolean {
        val config = ConfigManager.config
        return config.enabled &&
            (config.extendEntityRenderDistance || config.disableDistanceLimit)
    }

    private fun maxRenderDistanceBlocks(entity: Entity): Double {
        val config = ConfigManager.config

        // The position's loaded view distance replaces both the category distance and the size
        // scaling.
        if (config.disableDistanceLimit)
            return RenderDistanceService.loadedViewDistanceBlocks(entity.blockPosition()).toDouble()

        val baseDistance = trackingDistanceBlocks(entity.type)
        return baseDistance * sizeMultiplier(entity)
    }

    private fun sizeMultiplier(entity: Entity): Double {
        if (EntityCategoryResolver.isFlatDecoration(entity)) return 1.0

        val size = entity.boundingBox.size
        // Clamping to at least 1 keeps small entities at the base distance, while a box size of 3
        // triples a 48-block base to 144.
        return size.coerceAtLeast(1.0)
    }

    private fun trackingDistanceBlocks(type: EntityType<*>): Double {
        val config = ConfigManager.config
        val baseDistance = config.entityDistances.distanceFor(EntityCategoryResolver.resolve(type))
        // A negative multiplier clamps to 0, giving a zero distance; for example, 64 × 1.5 = 96
        // blocks.
        return baseDistance * config.globalMultiplier.coerceAtLeast(0.0)
    }

    private fun isEntityWithinLoadedView(
        entity: Entity,
        camX: Double,
        camY: Double,
        camZ: Double,
    ): Boolean {
        val level = entity.level() ?: return false
        // An entity at an unloaded position is never bypassed, however close it is.
        if (!level.isLoaded(entity.blockPosition())) return false

        val dx = entity.x - camX
        val dy = entity.y - camY
        val dz = entity.z - camZ
        val distSq = dx * dx + dy * dy + dz * dz
        val maxDist = RenderDistanceService.loadedViewDistanceBlocks(entity.blockPosition())
        return distSq <= maxDist.toDouble() * maxDist
    }
}
