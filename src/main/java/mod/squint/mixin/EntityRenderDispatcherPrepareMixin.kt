/*
 * Hooks the start of the entity dispatcher's prepare call so that
 * ConcurrentEntityRenderLimiter.beginFrame runs each time. That step turns the candidates recorded
 * since the last call into the set of entities allowed to render.
 */
package mod.squint.mixin

import mod.squint.performance.ConcurrentEntityRenderLimiter
import net.minecraft.client.Camera
import net.minecraft.client.renderer.entity.EntityRenderDispatcher
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

/**
 * Capture effective concurrency policy once per frame.
 */
@Mixin(EntityRenderDispatcher::class)
abstract class EntityRenderDispatcherPrepareMixin {

    @Inject(method = ["prepare"], at = [At("HEAD")])
    private fun onPrepare(
        level: Level,
        camera: Camera,
        crosshairPickEntity: Entity?,
        ci: CallbackInfo,
    ) {
        // Only the timing of the call matters here; the level, camera and crosshair entity are not
        // read.
        ConcurrentEntityRenderLimiter.beginFrame()
    }
}
