/*
 * Runs at each return of EntityType.clientTrackingRange and lets EntityRenderDistanceService
 * replace the chunk range that vanilla computed.
 */
package mod.squint.mixin

import mod.squint.render.EntityRenderDistanceService
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

/**
 * Client tracking-range rewrite; a null answer keeps vanilla's range.
 */
@Mixin(EntityType::class)
abstract class EntityTypeMixin<T : Entity> {

    @Inject(
        method = ["clientTrackingRange"],
        at = [At("RETURN")],
        cancellable = true,
    )
    private fun onClientTrackingRange(ci: CallbackInfoReturnable<Int>) {
        val type = this as EntityType<*>
        // At this point ci.returnValue holds the vanilla range, which the service receives as its
        // base. A non-null answer overwrites it; null leaves it unchanged.
        EntityRenderDistanceService.extendedTrackingRangeChunks(type, ci.returnValue)?.let {
            ci.returnValue = it
        }
    }
}
