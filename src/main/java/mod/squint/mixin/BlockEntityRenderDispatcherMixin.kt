/*
 * Holds a single redirect handler, which the woven render method calls in place of the renderer's
 * shouldRender. It receives that call's renderer, block entity and camera position. The renderer
 * argument is not read, so whatever the renderer itself would decide plays no part. The decision
 * rests on the block entity and the camera position alone.
 */
package mod.squint.mixin

import mod.squint.render.RenderDistanceService
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.phys.Vec3
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Redirect

/**
 * Block-entity render distance on `BlockEntityRenderDispatcher#render`.
 *
 * The renderer's own distance check is replaced by [RenderDistanceService.isInRenderDistance],
 * which also applies the concurrent block-entity limit.
 */
@Mixin(BlockEntityRenderDispatcher::class)
abstract class BlockEntityRenderDispatcherMixin {

    @Redirect(
        method = ["render"],
        at = At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/blockentity/BlockEntityRenderer;shouldRender(" +
                "Lnet/minecraft/world/level/block/entity/BlockEntity;" +
                "Lnet/minecraft/world/phys/Vec3;)Z",
        ),
    )
    /**
     * The Boolean returned here is taken as the renderer's answer at that one call. The rest of
     * render runs unchanged, and a false result leaves the block entity undrawn.
     */
    private fun onShouldRender(
        renderer: BlockEntityRenderer<*>,
        blockEntity: BlockEntity,
        cameraPos: Vec3,
    ): Boolean = RenderDistanceService.isInRenderDistance(blockEntity, cameraPos)
}
