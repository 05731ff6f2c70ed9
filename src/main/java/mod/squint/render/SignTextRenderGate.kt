/*
 * Reads the main camera's position from the client and leaves the decision on whether to show a
 * sign's text at that block to RenderDistanceService.
 */
package mod.squint.render

import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos

object SignTextRenderGate {

    fun shouldRender(blockPos: BlockPos): Boolean {
        val cameraPos = Minecraft.getInstance().gameRenderer.mainCamera.position
        return RenderDistanceService.isSignTextVisible(blockPos, cameraPos)
    }
}
