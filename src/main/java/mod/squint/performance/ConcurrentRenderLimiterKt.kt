/*
 * Computes the squared distance from a camera position to a block's center, skipping the square
 * root.
 */
@file:JvmName("ConcurrentRenderLimiterKt")

package mod.squint.performance

import net.minecraft.core.BlockPos
import net.minecraft.world.phys.Vec3

fun BlockPos.distToCenterSqr(cameraPos: Vec3): Double {
    // Adding 0.5 moves the integer block corner to its center, so x=3 becomes 3.5.
    val dx = x + 0.5 - cameraPos.x
    val dy = y + 0.5 - cameraPos.y
    val dz = z + 0.5 - cameraPos.z
    return dx * dx + dy * dy + dz * dz
}
