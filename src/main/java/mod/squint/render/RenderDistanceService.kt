/*
 * Decides whether block entities and sign text are near enough to the camera to render, reading
 * the current config on every call. With the mod disabled, a fixed 64-block sphere applies. With
 * the distance limit disabled, the limit is the camera's horizontal block distance plus one chunk,
 * clamped to the client view distance. Otherwise a per-category or per-type base distance is
 * scaled by the global multiplier. Entities that pass the range check must still be granted by
 * ConcurrentRenderLimiter.
 */
package mod.squint.render

import kotlin.math.abs

import mod.squint.categorization.BeCategoryResolver
import mod.squint.config.ConfigManager
import mod.squint.performance.ConcurrentRenderLimiter
import mod.squint.platform.Services

import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.phys.Vec3

object RenderDistanceService {

    /**
     * Radius in blocks used when the mod is disabled; it is also the lower bound of the
     * loaded-view distance.
     */
    private const val VANILLA_DISTANCE = 64

    /**
     * Returns the effective render distance (in blocks) for this block entity.
     */
    fun getRenderDistance(blockEntity: BlockEntity): Int {
        val config = ConfigManager.config
        if (!config.enabled) return VANILLA_DISTANCE
        return if (config.disableDistanceLimit)
            chunkLoadedDistance(blockEntity.getBlockPos())
        else
            scaledDistance(blockEntity)
    }

    /**
     * Returns true if the block entity is close enough to render.
     */
    fun isInRenderDistance(blockEntity: BlockEntity, cameraPos: Vec3): Boolean {
        val config = ConfigManager.config
        if (!config.enabled) return vanillaDistanceCheck(blockEntity, cameraPos)

        val inRange = if (config.disableDistanceLimit) {
            isWithinLoadedView(blockEntity, cameraPos)
        } else {
            val distance = scaledDistance(blockEntity)
            // A scaled distance of zero means the entity never renders in this mode.
            if (distance <= 0) false
            else blockEntity.getBlockPos().distToCenterSqr(cameraPos) <= distance.toDouble() * distance
        }

        // Only entities already in range reach the limiter, which gets their squared camera
        // distance.
        if (!inRange) return false
        return ConcurrentRenderLimiter.tryAcquire(
            blockEntity.blockPos,
            blockEntity.blockPos.distToCenterSqr(cameraPos),
        )
    }

    /**
     * Returns true if sign text should render (uses sign-specific distance).
     */
    fun isSignTextVisible(blockPos: BlockPos, cameraPos: Vec3): Boolean {
        val config = ConfigManager.config
        if (!config.enabled) return blockPos.distToCenterSqr(cameraPos) <= VANILLA_DISTANCE.toDouble() * VANILLA_DISTANCE

        val distance = effectiveSignTextDistance()
        if (distance <= 0) return false
        return blockPos.distToCenterSqr(cameraPos) <= distance.toDouble() * distance
    }

    private fun scaledDistance(blockEntity: BlockEntity): Int {
        val config = ConfigManager.config
        val category = BeCategoryResolver.resolve(blockEntity)
        val typeId = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType())
        val base = config.distanceFor(category, typeId)
        // A negative multiplier is clamped to zero, hiding everything; toInt truncates, so base 48
        // with multiplier 1.1 gives 52.8, which becomes 52.
        val scaled = base * config.globalMultiplier.coerceAtLeast(0.0)
        return scaled.toInt().coerceAtLeast(0)
    }

    private fun effectiveSignTextDistance(): Int {
        val config = ConfigManager.config
        val scaled = config.signTextDistance * config.globalMultiplier.coerceAtLeast(0.0)
        return scaled.toInt().coerceAtLeast(0)
    }

    fun loadedViewDistanceBlocks(blockPos: BlockPos): Int = chunkLoadedDistance(blockPos)

    /**
     * Horizontal (X/Z) distance from the camera to the block plus one chunk,
     * clamped between the vanilla distance and the client view distance.
     */
    private fun chunkLoadedDistance(blockPos: BlockPos): Int {
        // For example, with viewBlocks 192, dx 30 and dz 100, horizontal is 116, so the result is
        // 116; with dx 5 and dz 0, horizontal is 21, which is raised to 64.
        val viewBlocks = Services.PLATFORM.clientViewDistanceBlocks().coerceAtLeast(VANILLA_DISTANCE)
        val dx = abs(blockPos.x - cameraBlockX())
        val dz = abs(blockPos.z - cameraBlockZ())
        val horizontal = maxOf(dx, dz) + 16
        return minOf(viewBlocks, horizontal).coerceAtLeast(VANILLA_DISTANCE)
    }

    private fun isWithinLoadedView(blockEntity: BlockEntity, cameraPos: Vec3): Boolean {
        // A block entity with no level, or in an unloaded chunk, never renders when the limit is
        // disabled.
        val level = blockEntity.level ?: return false
        if (!level.isLoaded(blockEntity.blockPos)) return false
        val maxDistance = chunkLoadedDistance(blockEntity.blockPos)
        // The limit comes from horizontal distance, but this check uses the full 3D squared
        // distance.
        return blockEntity.getBlockPos().distToCenterSqr(cameraPos) <= maxDistance.toDouble() * maxDistance
    }

    private fun vanillaDistanceCheck(blockEntity: BlockEntity, cameraPos: Vec3): Boolean =
        blockEntity.getBlockPos().distToCenterSqr(cameraPos) <= VANILLA_DISTANCE.toDouble() * VANILLA_DISTANCE

    /**
     * This uses the camera's block position, not the exact camera position that callers pass in.
     */
    private fun cameraBlockX(): Int = Minecraft.getInstance().gameRenderer.mainCamera.blockPosition.x
    private fun cameraBlockZ(): Int = Minecraft.getInstance().gameRenderer.mainCamera.blockPosition.z
}
