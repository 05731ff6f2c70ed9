/*
 * Draws a text panel in the top-left of the HUD when both the mod and its debug overlay are
 * enabled. The panel shows each limiter's rendered count, limit and candidates, plus the adaptive
 * scaler's FPS, target, load, cut and step count.
 */
package mod.squint.client.debug

import mod.squint.config.ConfigManager
import mod.squint.config.EntityCategory
import mod.squint.performance.ConcurrentEntityRenderLimiter
import mod.squint.performance.ConcurrentRenderLimiter
import mod.squint.performance.FpsAdaptiveScaler
import mod.squint.performance.LimiterDebugState

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

object RenderDebugOverlay {
    fun render(guiGraphics: GuiGraphics) {
        val cfg = ConfigManager.config
        if (!cfg.enabled || !cfg.debugOverlay) {
            return
        }
        val mc = Minecraft.getInstance()
        // Nothing is drawn while the GUI is hidden or any screen is open, so the panel never
        // covers menus.
        if (mc.options.hideGui || mc.screen != null) {
            return
        }
        val font = mc.font
        var y = 4
        for (line in lines()) {
            guiGraphics.drawString(font, line, 4, y, 0xE0E0E0, true)
            // Lines stack downward from y=4 with one extra pixel between them; with a 9-pixel line
            // height, the second line sits at y=14.
            y += font.lineHeight + 1
        }
    }

    private fun lines(): List<Component> {
        val be = ConcurrentRenderLimiter.debugState()
        val entities = ConcurrentEntityRenderLimiter.debugStates()
        val fps = FpsAdaptiveScaler.debugMeasuredFps().toInt()
        val target = ConfigManager.config.adaptiveFps.targetFps
        val steps = FpsAdaptiveScaler.debugReductionSteps()
        // Same cut formula as the log output; for example, a reduction factor of 0.5 gives 50.
        val cut = (100 - FpsAdaptiveScaler.debugReductionFactor() * 100).toInt()
        val demand = FpsAdaptiveScaler.debugTotalLoad()
        val probe = if (FpsAdaptiveScaler.debugProbing()) " · probe" else ""

        // The entity rows read MOB, PAINTING, ITEM_FRAME and OTHER, so debugStates must contain
        // those keys or getValue throws.
        return buildList {
            add(Component.literal("Squint"))
            add(limitLine("BE", be))
            add(limitLine("Mob", entities.getValue(EntityCategory.MOB)))
            add(limitLine("Paint", entities.getValue(EntityCategory.PAINTING)))
            add(limitLine("Frame", entities.getValue(EntityCategory.ITEM_FRAME)))
            add(limitLine("Ent+", entities.getValue(EntityCategory.OTHER)))
            add(
                Component.literal(
                    "FPS $fps / $target · load $demand · cut $cut% ($steps)$probe",
                ),
            )
        }
    }

    private fun limitLine(label: String, state: LimiterDebugState): Component {
        // An effective limit of zero or below shows the rendered count with ∞, as in "12 (∞)";
        // otherwise it shows rendered over limit, as in "12/40".
        val limit =
            if (state.effectiveLimit <= 0) {
                "${state.rendered} (∞)"
            } else {
                "${state.rendered}/${state.effectiveLimit}"
            }
        return Component.literal("$label $limit · cand ${state.candidates}")
    }
}
