/*
 * Declares the loader-specific hooks the mod relies on: view distance, config location,
 * client-tick and HUD-render registration.
 */
package mod.squint.platform

import java.nio.file.Path

import net.minecraft.client.gui.GuiGraphics

interface IPlatformHelper {
    val platformName:      String
    val configDirectory:   Path
    fun clientViewDistanceBlocks(): Int
    fun registerClientTick(handler: Runnable)
    fun registerHudRender(handler: (GuiGraphics) -> Unit)
}
