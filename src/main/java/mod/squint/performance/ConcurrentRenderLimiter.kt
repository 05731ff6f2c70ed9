package mod.squint.performance

import mod.squint.config.ConfigManager
import net.minecraft.core.BlockPos

/**
 * Limits how many block entities render per frame. While under the limit, every BE draws normally.
 *
 * When the limit is tight, only the closest BEs from the previous pass are allowed to render.
 */
object ConcurrentRenderLimiter {
    /** Candidates seen during the last render pass, with their squared distance to the camera. */
    private val lastPassCandidates = mutableMapOf<BlockPos, Double>()

    /** Closest BEs selected for full render; empty until the limiter has made a selection. */
    private val allowed = mutableSetOf<BlockPos>()

    private var hasSelection = false

    private var lastFrameRendered = 0
    private var lastFrameDemand = 0

    fun lastFrameLoad(): Int = lastFrameDemand

    /** Call once at the start of each frame, before any tryAcquire calls. */
    fun beginFrame() {
        val cfg = ConfigManager.config
        if (!cfg.enabled) {
            reset()
            return
        }
        lastFrameDemand = lastPassCandidates.size
        lastFrameRendered =
            when {
                hasSelection -> allowed.size
                lastPassCandidates.isNotEmpty() -> lastPassCandidates.size
                else -> 0
            }

        val max = FpsAdaptiveScaler.scaledConcurrentLimit(cfg.maxConcurrentRenders, lastFrameDemand)
        allowed.clear()
        if (max > 0 && lastPassCandidates.isNotEmpty()) {
            allowed.addAll(selectClosest(lastPassCandidates, max))
            hasSelection = true
        }
        lastPassCandidates.clear()
    }

    fun reset() {
        lastPassCandidates.clear()
        allowed.clear()
        hasSelection = false
        lastFrameRendered = 0
        lastFrameDemand = 0
    }

    /** Returns true if this BE should render this frame. */
    fun tryAcquire(
        blockPos: BlockPos,
        distanceSqr: Double,
    ): Boolean {
        val cfg = ConfigManager.config
        if (!cfg.enabled) return true

        val max = FpsAdaptiveScaler.scaledConcurrentLimit(cfg.maxConcurrentRenders, lastFrameDemand)

        if (max <= 0) return true

        lastPassCandidates[blockPos] = distanceSqr
        trimCandidatesIfNeeded(max)

        if (!hasSelection) return true

        return blockPos in allowed
    }

    /** True when last frame rendered at least as many BEs as the effective max-concurrent cap. */
    val isAtEffectiveCap: Boolean
        get() {
            if (lastFrameDemand <= 0) return false
            val configLimit = ConfigManager.config.maxConcurrentRenders
            if (configLimit <= 0) return false
            val effective = FpsAdaptiveScaler.scaledConcurrentLimit(configLimit, lastFrameDemand)
            return lastFrameRendered >= effective
        }

    fun debugState(): LimiterDebugState {
        val configLimit = ConfigManager.config.maxConcurrentRenders
        val effectiveLimit = FpsAdaptiveScaler.scaledConcurrentLimit(configLimit, lastFrameDemand)
        val candidates = lastPassCandidates.size
        val rendered =
            when {
                effectiveLimit <= 0 -> candidates
                !hasSelection -> candidates.coerceAtMost(effectiveLimit)
                else -> allowed.size
            }
        return LimiterDebugState(
            candidates = candidates,
            rendered = rendered,
            configLimit = configLimit,
            effectiveLimit = effectiveLimit,
        )
    }

    private fun selectClosest(
        candidates: Map<BlockPos, Double>,
        max: Int,
    ): Set<BlockPos> =
        candidates.entries
            .sortedWith(compareBy({ it.value }, { it.key.asLong() }))
            .take(max)
            .map { it.key }
            .toSet()

    private fun trimCandidatesIfNeeded(max: Int) {
        if (lastPassCandidates.size <= MAX_CANDIDATES) return
        val keep = max.coerceAtLeast(256).coerceAtMost(MAX_CANDIDATES)
        val closest = selectClosest(lastPassCandidates, keep)
        lastPassCandidates.keys.retainAll(closest)
    }

    private const val MAX_CANDIDATES = 4096
}
