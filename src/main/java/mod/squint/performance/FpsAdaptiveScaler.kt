/*
 * Turns the client's reported FPS into a reduction step count that shrinks concurrent render caps.
 * `tick` records the load and refreshes FPS every frame, but decides at most once per sampling
 * second. Each decision does one of three things: it finishes a running recovery probe, tries a
 * timed recovery by dropping one step and starting a probe, or adds a step when FPS is low and a
 * limiter reports being at its cap. `scaledConcurrentLimit` reads `reductionSteps` and is called
 * by `ConcurrentRenderLimiter`, which in turn feeds `isAtEffectiveCap` back into `tick`.
 */
package mod.squint.performance

import mod.squint.client.debug.FpsAdaptiveDebugLog
import mod.squint.config.ConfigManager
import net.minecraft.client.Minecraft
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * When [AdaptiveFpsConfig.enabled], concurrent render caps are scaled down by [reductionFactor]
 * (minimum 1) while FPS stays below [AdaptiveFpsConfig.targetFps], with a recovery probe when
 * headroom appears.
 */
object FpsAdaptiveScaler {
    /**
     * One second in nanoseconds, used both as the sampling gate and to convert configured seconds
     * to nanoseconds.
     */
    private const val SAMPLE_NANOS = 1_000_000_000L
    /**
     * Slack below the target: with a target of 60, a measured 55 still counts as OK.
     */
    private const val FPS_MARGIN = 5
    /**
     * Caps `reductionSteps` and also clamps the exponent in `reductionFactor`.
     */
    private const val MAX_REDUCTION_STEPS = 15

    /**
     * These three timestamps start at object load, so the first sample, recovery and reduction
     * each wait a full interval.
     */
    private var lastSampleNanos = System.nanoTime()
    private var lastRecoveryNanos = System.nanoTime()
    private var lastReductionNanos = System.nanoTime()
    private var probeStartNanos = 0L

    private var probing = false
    /**
     * Placeholder until Minecraft reports a positive FPS.
     */
    private var measuredFps = 60.0
    private var reductionSteps = 0
    private var lastTotalLoad = 0

    /** Effective cap: [configLimit] scaled by [reductionFactor] while reductions are active. */
    fun scaledConcurrentLimit(
        configLimit: Int,
        baselineLoad: Int,
    ): Int {
        if (configLimit <= 0) return 0
        val adaptive = ConfigManager.config.adaptiveFps
        if (!adaptive.enabled || reductionSteps <= 0) return configLimit
        // With no baseline demand the full limit is returned even while reductions are active.
        if (baselineLoad <= 0) return configLimit
        // Example: limit 32 at 25% per step with 2 steps gives 0.75² = 0.5625, so 18 after
        // truncation; `max(1, …)` keeps at least one render allowed.
        val scaled = max(1, (configLimit * reductionFactor()).toInt())
        return min(configLimit, scaled)
    }

    fun reductionFactor(): Double {
        // The clamp to 1..90 keeps the per-step factor between 0.10 and 0.99.
        val percent =
            ConfigManager.config.adaptiveFps.reductionPercent
                .coerceIn(1, 90)
        val stepFactor = 1.0 - percent / 100.0
        return stepFactor.pow(reductionSteps.coerceAtMost(MAX_REDUCTION_STEPS))
    }

    /**
     * Call once per frame after rendered counts are finalized.
     */
    fun tick(totalRenderedLoad: Int) {
        val adaptive = ConfigManager.config.adaptiveFps
        if (!adaptive.enabled) {
            reset("adaptive disabled")
            return
        }
        // Stored before the sampling gate so `debugTotalLoad` follows every frame.
        lastTotalLoad = totalRenderedLoad
        updateMeasuredFps()

        val now = System.nanoTime()
        // Between samples only the FPS and load are refreshed; no step changes happen.
        if (now - lastSampleNanos < SAMPLE_NANOS) return
        lastSampleNanos = now

        // Grace is clamped to 1..10 s, recovery to at least 5 s, reduction spacing to at least 1
        // s, and the target to 1..240.
        val graceNanos = adaptive.recoveryGraceSeconds.coerceIn(1, 10) * SAMPLE_NANOS
        val recoveryNanos = adaptive.recoveryIntervalSeconds.coerceAtLeast(5) * SAMPLE_NANOS
        val reductionIntervalNanos = adaptive.reductionStepIntervalSeconds.coerceAtLeast(1) * SAMPLE_NANOS
        val targetFps = adaptive.targetFps.coerceIn(1, 240)
        val underPressure =
            ConcurrentRenderLimiter.isAtEffectiveCap || ConcurrentEntityRenderLimiter.isAnyCategoryAtEffectiveCap()

        // While a probe runs, neither recovery nor reduction is considered.
        if (probing) {
            val probeElapsedSeconds = (now - probeStartNanos) / SAMPLE_NANOS.toDouble()
            // Inside the grace window the lowered step count is left in place to let FPS settle.
            if (now - probeStartNanos < graceNanos) {
                FpsAdaptiveDebugLog.logSample(
                    action = "probe waiting",
                    fps = measuredFps,
                    targetFps = targetFps,
                    totalLoad = totalRenderedLoad,
                    reductionSteps = reductionSteps,
                    probing = true,
                    probeElapsedSeconds = probeElapsedSeconds,
                )
                return
            }

            probing = false
            lastRecoveryNanos = now
            // A failed probe puts the step back, but not when there is no load; either way the
            // recovery timer restarts here.
            if (!fpsOk(targetFps) && totalRenderedLoad > 0) {
                val before = reductionSteps
                reductionSteps = min(reductionSteps + 1, MAX_REDUCTION_STEPS)
                lastReductionNanos = now
                FpsAdaptiveDebugLog.logSample(
                    action = "probe failed · steps $before->$reductionSteps (fps below target−$FPS_MARGIN)",
                    fps = measuredFps,
                    targetFps = targetFps,
                    totalLoad = totalRenderedLoad,
                    reductionSteps = reductionSteps,
                    probing = false,
                )
            } else {
                FpsAdaptiveDebugLog.logSample(
                    action = "probe ok · kept steps=$reductionSteps",
                    fps = measuredFps,
                    targetFps = targetFps,
                    totalLoad = totalRenderedLoad,
                    reductionSteps = reductionSteps,
                    probing = false,
                )
            }
            return
        }

        // A due recovery check takes this whole sample, so a reduction cannot happen in the same
        // second.
        if (now - lastRecoveryNanos >= recoveryNanos) {
            lastRecoveryNanos = now
            if (reductionSteps > 0 && fpsOk(targetFps)) {
                val before = reductionSteps
                // The step is removed first, and the probe later judges whether FPS holds without
                // it.
                reductionSteps--
                probing = true
                probeStartNanos = now
                FpsAdaptiveDebugLog.logSample(
                    action = "recovery try · steps $before->$reductionSteps · grace ${adaptive.recoveryGraceSeconds}s",
                    fps = measuredFps,
                    targetFps = targetFps,
                    totalLoad = totalRenderedLoad,
                    reductionSteps = reductionSteps,
                    probing = true,
                    probeElapsedSeconds = 0.0,
                )
            } else if (reductionSteps > 0) {
                FpsAdaptiveDebugLog.logSample(
                    action = "recovery skip · fps below target−$FPS_MARGIN",
                    fps = measuredFps,
                    targetFps = targetFps,
                    totalLoad = totalRenderedLoad,
                    reductionSteps = reductionSteps,
                    probing = false,
                )
            } else {
                FpsAdaptiveDebugLog.logSample(
                    action = "recovery skip · already at full limits",
                    fps = measuredFps,
                    targetFps = targetFps,
                    totalLoad = totalRenderedLoad,
                    reductionSteps = reductionSteps,
                    probing = false,
                )
            }
            return
        }

        // Reduction needs every condition at once: low FPS, nonzero load, a limiter at its cap,
        // room for another step and the cooldown passed.
        if (!fpsOk(targetFps) &&
            totalRenderedLoad > 0 &&
            underPressure &&
            reductionSteps < MAX_REDUCTION_STEPS &&
            now - lastReductionNanos >= reductionIntervalNanos
        ) {
            val before = reductionSteps
            reductionSteps++
            lastReductionNanos = now
            FpsAdaptiveDebugLog.logSample(
                action = "reduce · steps $before->$reductionSteps (fps below target, at cap)",
                fps = measuredFps,
                targetFps = targetFps,
                totalLoad = totalRenderedLoad,
                reductionSteps = reductionSteps,
                probing = false,
            )
        } else {
            // The branches test conditions in the same order as the reduction check, so the label
            // names the first condition that blocked the reduction.
            val action =
                when {
                    fpsOk(targetFps) -> "hold · fps ok"
                    totalRenderedLoad <= 0 -> "hold · fps below target, no demand"
                    !underPressure -> "hold · fps below target, not render-capped"
                    reductionSteps >= MAX_REDUCTION_STEPS -> "hold · fps below target, max steps reached"
                    else -> "hold · fps below target, reduction cooldown"
                }
            FpsAdaptiveDebugLog.logSample(
                action = action,
                fps = measuredFps,
                targetFps = targetFps,
                totalLoad = totalRenderedLoad,
                reductionSteps = reductionSteps,
                probing = false,
            )
        }
    }

    /**
     * Clears all state and restarts every timer, but logs only when steps or a probe were active.
     */
    fun reset(reason: String = "manual") {
        val hadState = reductionSteps > 0 || probing
        reductionSteps = 0
        probing = false
        measuredFps = 60.0
        lastTotalLoad = 0
        val now = System.nanoTime()
        lastSampleNanos = now
        lastRecoveryNanos = now
        lastReductionNanos = now
        probeStartNanos = now
        if (hadState) {
            FpsAdaptiveDebugLog.logReset(reason)
        }
    }

    /** Measured FPS after [updateMeasuredFps]. */
    fun debugMeasuredFps(): Double {
        // Refreshes first, so a debug read reflects the current client FPS even between ticks.
        updateMeasuredFps()
        return measuredFps
    }

    fun debugReductionSteps(): Int = reductionSteps

    fun debugReductionFactor(): Double = if (ConfigManager.config.adaptiveFps.enabled && reductionSteps > 0) reductionFactor() else 1.0

    fun debugTotalLoad(): Int = lastTotalLoad

    fun debugProbing(): Boolean = probing

    private fun fpsOk(targetFps: Int): Boolean = measuredFps >= targetFps - FPS_MARGIN

    private fun updateMeasuredFps() {
        val minecraft = Minecraft.getInstance()
        // A non-positive reading keeps the previous value.
        val fps = minecraft.fps
        if (fps > 0) {
            measuredFps = fps.toDouble()
        }
    }
}
