/*
 * Computes the squared camera-to-entity distance and lets ConcurrentEntityRenderLimiter decide
 * whether this entity may render, passing the squared value so no square root is taken.
 */
package mod.squint.render

import mod.squint.performance.ConcurrentEntityRenderLimiter

import net.minecraft.world.entity.Entity

object EntityRenderGate {

    /** True if the concurrent entity render limiter admits this entity. */
    fun passesConcurrentLimit(
        entity: Entity,
        camX: Double,
        camY: Double,
        camZ: Double,
    ): Boolean {
        val dx = entity.x - camX
        val dy = entity.y - camY
        val dz = entity.z - camZ
        val distSq = dx * dx + dy * dy + dz * dz
        return ConcurrentEntityRenderLimiter.tryAcquire(entity, distSq)
    }
}
