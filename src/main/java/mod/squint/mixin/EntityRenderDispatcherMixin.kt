/*
 * Replaces the per-renderer visibility test inside the entity dispatcher's shouldRender, first
 * widening it and then narrowing it. An entity passes the first stage if the vanilla renderer
 * accepts it or if the distance service asks to bypass frustum culling. When the mod is enabled,
 * the entity must then also pass the concurrent-limit gate, which uses the camera position the
 * dispatcher received.
 */
package mod.squint.mixin

import mod.squint.config.ConfigManager
import mod.squint.render.EntityRenderDistanceService
import mod.squint.render.EntityRenderGate
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.entity.EntityRenderDispatcher
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.world.entity.Entity
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Redirect

/**
 * Concurrent entity-render limiting on `EntityRenderDispatcher#shouldRender`.
 *
 * The renderer's own visibility check runs first; only entities that pass it, or that
 * [EntityRenderDistanceService.shouldBypassFrustumCulling] lets through, are checked against
 * [EntityRenderGate.passesConcurrentLimit].
 */
@Mixin(EntityRenderDispatcher::class)
abstract class EntityRenderDispatcherMixin {

    @Redirect(
        method = ["shouldRender"],
        at = At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/EntityRenderer;shouldRender(" +
                "Lnet/minecraft/world/entity/Entity;" +
                "Lnet/minecraft/client/renderer/culling/Frustum;" +
                "DDD)Z",
        ),
    )
    /**
     * The first six parameters mirror the redirected call: its receiver, then its five arguments.
     * The last five are the enclosing shouldRender's own arguments, which the redirect captures.
     */
    private fun onShouldRender(
        renderer: EntityRenderer<*>,
        renderedEntity: Entity,
        instanceFrustum: Frustum,
        x: Double,
        y: Double,
        z: Double,
        entity: Entity,
        frustum: Frustum,
        camX: Double,
        camY: Double,
        camZ: Double,
    ): Boolean {
        // The cast is unchecked because a wildcard-typed renderer cannot accept an Entity
        // argument.
        val typedRenderer = renderer as EntityRenderer<Entity>

        // The bypass check is evaluated only when the vanilla test rejects the entity, so its cost
        // falls only on culled entities.
        if (!typedRenderer.shouldRender(entity, instanceFrustum, x, y, z) &&
            !EntityRenderDistanceService.shouldBypassFrustumCulling(entity, camX, camY, camZ)
        ) {
            return false
        }

        // With the mod off, the widened visibility result stands as is, and the gate is never
        // consulted.
        if (!ConfigManager.config.enabled) return true
        return EntityRenderGate.passesConcurrentLimit(entity, camX, camY, camZ)
    }
}
