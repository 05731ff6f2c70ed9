/*
 * Implements IPlatformHelper for NeoForge. It reports the config directory, converts the render
 * distance to blocks, and attaches handlers to NeoForge's global event bus after each client tick
 * and GUI render.
 */
package mod.squint.neoforge.platform

import mod.squint.platform.IPlatformHelper
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.neoforged.fml.loading.FMLPaths
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.common.NeoForge
import java.nio.file.Path

class NeoForgePlatformHelper : IPlatformHelper {
    override val platformName = "NeoForge"
    /**
     * Resolved once, when the helper is constructed.
     */
    override val configDirectory: Path = FMLPaths.CONFIGDIR.get()

    override fun clientViewDistanceBlocks(): Int {
        val mc = Minecraft.getInstance()
        val renderDistance = mc.options.renderDistance().get()
        // The render distance is in chunks of 16 blocks, so 12 chunks gives 192 blocks.
        return renderDistance * 16
    }

    override fun registerClientTick(handler: Runnable) {
        // Every call adds another listener with no way to remove it, so registering the same
        // handler twice runs it twice per tick.
        NeoForge.EVENT_BUS.addListener<ClientTickEvent.Post> { handler.run() }
    }

    override fun registerHudRender(handler: (GuiGraphics) -> Unit) {
        NeoForge.EVENT_BUS.addListener<RenderGuiEvent.Post> { event ->
            handler(event.guiGraphics)
        }
    }
}
