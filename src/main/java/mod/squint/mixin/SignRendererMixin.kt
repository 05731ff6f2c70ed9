/*
 * Hooks the start of sign-text rendering and cancels that call for positions the gate rejects.
 * Only the text is skipped; whether the sign itself renders is decided separately, by the
 * block-entity redirect.
 */
package mod.squint.mixin

import com.mojang.blaze3d.vertex.PoseStack
import mod.squint.render.SignTextRenderGate
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.blockentity.SignRenderer
import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.entity.SignText
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

/**
 * Sign text distance: `SignRenderer#renderSignText` (also used by hanging signs) is skipped
 * when [SignTextRenderGate] says the text is too far.
 */
@Mixin(SignRenderer::class)
abstract class SignRendererMixin {

    @Inject(method = ["renderSignText"], at = [At("HEAD")], cancellable = true)
    private fun onRenderSignText(
        blockPos: BlockPos,
        text: SignText,
        poseStack: PoseStack,
        buffer: MultiBufferSource,
        packedLight: Int,
        lineHeight: Int,
        lineWidth: Int,
        isFrontText: Boolean,
        ci: CallbackInfo,
    ) {
        // The gate sees only the sign's block position. The text, pose, buffer, light and line
        // arguments are not consulted.
        if (!SignTextRenderGate.shouldRender(blockPos)) {
            // Cancelling at HEAD returns before any text is drawn. It only takes effect because
            // the injection is marked cancellable; Mixin throws when a non-cancellable callback is
            // cancelled.
            ci.cancel()
        }
    }
}
