/*
 * Client-only NeoForge entry point. On construction it registers the NeoForge platform helper with
 * Services, runs the shared SquintCommon init and subscribes to client setup on the mod event bus.
 * At setup it attaches a config screen factory that builds its screen from SquintClothConfig.
 */
package mod.squint.neoforge

import mod.squint.Constants
import mod.squint.SquintCommon
import mod.squint.client.config.SquintClothConfig
import mod.squint.neoforge.platform.NeoForgePlatformHelper
import mod.squint.platform.Services
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModList
import net.neoforged.fml.common.Mod
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.neoforge.client.gui.IConfigScreenFactory
import java.util.function.Supplier

@Mod(Constants.MOD_ID, dist = [Dist.CLIENT])
class SquintNeoForge(modEventBus: IEventBus) {
    init {
        // Registered before SquintCommon.init, so any Services lookup made during that init finds
        // the helper.
        Services.register(NeoForgePlatformHelper())
        SquintCommon.init()
        modEventBus.addListener(::onClientSetup)
    }

    private fun onClientSetup(event: FMLClientSetupEvent) {
        // If no container matches the mod id, nothing is registered and no config screen is
        // offered.
        ModList.get().getModContainerById(Constants.MOD_ID).ifPresent { container ->
            container.registerExtensionPoint(
                IConfigScreenFactory::class.java,
                Supplier {
                    IConfigScreenFactory { _, parent ->
                        SquintClothConfig.createScreen(parent)
                    }
                },
            )
        }
    }
}
