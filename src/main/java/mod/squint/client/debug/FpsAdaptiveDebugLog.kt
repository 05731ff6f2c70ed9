/*
 * Writes adaptive-FPS diagnostics to the mod log only while the debugOverlay setting is on. Each
 * sample line summarises FPS against target, demand, reduction steps and cut percentage. It is
 * followed by one line per limiter showing rendered count, limit and candidates.
 */
package mod.squint.client.debug

import mod.squint.Constants
import mod.squint.config.ConfigManager
import mod.squint.config.EntityCategory
import mod.squint.performance.ConcurrentEntityRenderLimiter
import mod.squint.performance.ConcurrentRenderLimiter
import mod.squint.performance.FpsAdaptiveScaler

object FpsAdaptiveDebugLog {
    private fun enabled(): Boolean = ConfigManager.config.debugOverlay

    fun log(message: String) {
        if (!enabled()) {
            return
        }
        Constants.LOG.info("[adaptive-fps] {}", message)
    }

    fun logSample(
        action: String,
        fps: Double,
        targetFps: Int,
        totalLoad: Int,
        reductionSteps: Int,
        probing: Boolean,
        probeElapsedSeconds: Double? = null,
    ) {
        if (!enabled()) {
            return
        }
        // Cut is the share removed by the reduction factor, truncated to an integer; for example,
        // a factor of 0.75 gives 25%.
        val cutPct = ((1.0 - FpsAdaptiveScaler.debugReductionFactor()) * 100.0).toInt()
        // The probe suffix appears only while probing. When elapsed time is supplied, it shows
        // elapsed seconds against the configured grace seconds.
        val probeParts =
            when {
                !probing -> ""
                probeElapsedSeconds != null ->
                    " · probe ${"%.1f".format(probeElapsedSeconds)}s / ${ConfigManager.config.adaptiveFps.recoveryGraceSeconds}s"
                else -> " · probe"
            }
        log(
            "sample | $action | fps=${fps.toInt()}/$targetFps | demand=$totalLoad | " +
                "steps=$reductionSteps | cut=$cutPct%$probeParts",
        )
        logDemandBreakdown()
    }

    fun logReset(reason: String) {
        log("reset | $reason")
    }

    private fun logDemandBreakdown() {
        val be = ConcurrentRenderLimiter.debugState()
        log(
            "  BE rendered=${be.rendered} limit=${be.effectiveLimit.limitLabel(be.configLimit)} " +
                "demandCand=${be.candidates}",
        )
        for (category in EntityCategory.entries) {
            // getValue throws if a category is absent, so debugStates must hold an entry for every
            // EntityCategory.
            val state = ConcurrentEntityRenderLimiter.debugStates().getValue(category)
            log(
                "  ${category.name} rendered=${state.rendered} limit=${state.effectiveLimit.limitLabel(state.configLimit)} " +
                    "demandCand=${state.candidates}",
            )
        }
    }

    /**
     * A config limit of zero or below is shown as unlimited. Otherwise the effective limit is
     * shown alone when it equals the config value; for example, 40 with config 64 gives "40 (cfg
     * 64)".
     */
    private fun Int.limitLabel(config: Int): String {
        if (config <= 0) {
            return "∞"
        }
        if (this == config) {
            return "$config"
        }
        return "$this (cfg $config)"
    }
}
