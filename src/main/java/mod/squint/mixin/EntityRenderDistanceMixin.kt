/*
 * Injects at the head of Entity.shouldRenderAtSqrDistance and passes the entity and its squared
 * distance to EntityRenderDistanceService.
 */
package mod.squint.mixin

import mod.squint.render.EntityRenderDistanceService
import net.minecraft.world.entity.Entity
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

/**
 * Lets Squint override the squared-distance render check; a null answer keeps vanilla's result.
 */
@Mixin(Entity::class)
abstract class EntityRenderDistanceMixin {

    @Inject(method = ["shouldRenderAtSqrDistance"], at = [At("HEAD")], cancellable = true)
    private fun onShouldRenderAtSqrDistance(
        distanceSqr: Double,
        ci: CallbackInfoReturnable<Boolean>,
    ) {
        // Setting returnValue on a cancellable callback cancels the method and returns that value.
        // When the service answers null, nothing is set and the vanilla body runs.
        EntityRenderDistanceService.shouldRenderAtSqrDistance(this as Entity, distanceSqr)?.let {
            ci.returnValue = it
        }
    }
}
