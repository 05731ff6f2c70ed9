/*
 * Hooks the start of the block-entity dispatcher's prepare call so that
 * ConcurrentRenderLimiter.beginFrame runs once for each call.
 */
package mod.squint.mixin

import mod.squint.performance.ConcurrentRenderLimiter
import net.minecraft.client.Camera
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher
import net.minecraft.world.level.Level
import net.minecraft.world.phys.HitResult
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

/**
 * Capture effective concurrency policy once per frame.
 */
@Mixin(BlockEntityRenderDispatcher::class)
abstract class BlockEntityRenderDispatcherPrepareMixin {

    @Inject(method = ["prepare"], at = [At("HEAD")])
    private fun onPrepare(
        level: Level,
        camera: Camera,
        hitResult: HitResult?,
        ci: CallbackInfo,
    ) {
        // This runs before the vanilla prepare body. The level, camera and hit result are only
        // there to match the target signature and are never read.
        ConcurrentRenderLimiter.beginFrame()
    }
}
