/*
 * Wires the mod into the platform. Configuration is initialised first. Each client tick then runs
 * the config file watcher, syncs the config UI and passes the two limiters' summed load to the
 * adaptive FPS scaler. A HUD hook draws the debug overlay.
 */
package mod.squint

import mod.squint.client.config.SquintClothConfig
import mod.squint.client.debug.RenderDebugOverlay
import mod.squint.config.ConfigManager
import mod.squint.performance.ConcurrentEntityRenderLimiter
import mod.squint.performance.ConcurrentRenderLimiter
import mod.squint.performance.FpsAdaptiveScaler
import mod.squint.platform.Services

object SquintCommon {
    fun init() {
        ConfigManager.init()
        Services.PLATFORM.registerClientTick {
            ConfigManager.tickFileWatcher()
            SquintClothConfig.tickActiveUiSync()
            // Demand combines the block-entity and entity limiters' last-frame loads into one
            // figure.
            val demand =
                ConcurrentRenderLimiter.lastFrameLoad() +
                    ConcurrentEntityRenderLimiter.lastFrameLoad()
            FpsAdaptiveScaler.tick(demand)
        }
        Services.PLATFORM.registerHudRender { guiGraphics ->
            RenderDebugOverlay.render(guiGraphics)
        }
        Constants.LOG.info("Squint initialized on ${Services.PLATFORM.platformName}")
    }
}
