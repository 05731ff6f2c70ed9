package mod.squint.example

import java.nio.file.Path
import mod.squint.Constants
import mod.squint.neoforge.SquintNeoForge
import mod.squint.performance.ConcurrentEntityRenderLimiter
import mod.squint.performance.ConcurrentRenderLimiter
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.neoforged.bus.api.BusBuilder
import net.neoforged.fml.ModContainer
import net.neoforged.fml.ModList
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.fml.loading.FMLPaths
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.client.gui.IConfigScreenFactory
import net.neoforged.neoforge.common.NeoForge

/**
 * The game's part, as NeoForge and Minecraft play it: loads the mod from a game folder, then
 * posts the client tick and the HUD render on the game bus.
 */
class Game(gameDir: Path) {
    val minecraft: Minecraft = Minecraft.getInstance()
    private val container = ModContainer(Constants.MOD_ID)

    init {
        FMLPaths.setGameDir(gameDir)
        NeoForge.EVENT_BUS = BusBuilder.builder().build()
        ModList.get().add(container)
        minecraft.setScreen(null)
        minecraft.options.hideGui = false
        // One JVM plays many client starts here: the limiters start as a fresh client's do.
        ConcurrentRenderLimiter.reset()
        ConcurrentEntityRenderLimiter.reset()

        val modBus = BusBuilder.builder().build()
        SquintNeoForge(modBus)
        modBus.post(FMLClientSetupEvent())
    }

    fun tick() {
        NeoForge.EVENT_BUS.post(ClientTickEvent.Post())
    }

    /** Renders the HUD; returns the lines drawn. */
    fun hud(): List<String> = GuiGraphics().also { NeoForge.EVENT_BUS.post(RenderGuiEvent.Post(it)) }.drawn

    /** The screen the mod list opens for the mod's config button. */
    fun configScreen(): Screen =
        container.getCustomExtension(IConfigScreenFactory::class.java).get().createScreen(container, Screen())
}
