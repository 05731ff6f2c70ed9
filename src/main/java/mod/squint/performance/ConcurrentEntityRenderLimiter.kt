/*
 * Limits how many entities of each category may render, using a selection that lags one frame
 * behind. During a frame, tryAcquire records each asking entity's id and squared distance as a
 * candidate. beginFrame then keeps the closest candidates, up to the FPS-scaled limit, as the
 * allowed set for the coming frame, and clears the candidates. Until a category has built its
 * first selection, every entity in it is let through.
 */
package mod.squint.performance

import mod.squint.categorization.EntityCategoryResolver
import mod.squint.config.ConfigManager
import mod.squint.config.EntityCategory
import net.minecraft.world.entity.Entity
import java.util.EnumMap

/**
 * Tracks concurrent dynamic-entity render permits by category.
 *
 * Each frame's candidate set becomes the bounded selection pool for the
 * next frame.
 */
object ConcurrentEntityRenderLimiter {

    /**
     * Per-category cap on stored candidates; once it is exceeded, trimCandidatesIfNeeded cuts the
     * map back.
     */
    private const val MAX_CANDIDATES = 4096

    /**
     * Maps entity id to squared distance. A repeated id overwrites its distance but keeps its
     * first insertion position.
     */
    private val lastPassCandidates =
        EnumMap<EntityCategory, LinkedHashMap<Int, Double>>(EntityCategory::class.java)
    private val allowed =
        EnumMap<EntityCategory, LinkedHashSet<Int>>(EntityCategory::class.java)
    /**
     * Becomes true once a category produces a selection, and stays true until reset, even through
     * frames with no candidates.
     */
    private val warmedUp =
        EnumMap<EntityCategory, Boolean>(EntityCategory::class.java)
    /**
     * Once warmed up, this is the size of the allowed set; before that it is the candidate count,
     * because every candidate was let through.
     */
    private val lastFrameRendered =
        EnumMap<EntityCategory, Int>(EntityCategory::class.java)
    /**
     * Also serves as the baseline load that limitFor passes to the FPS scaler.
     */
    private val lastFrameDemand =
        EnumMap<EntityCategory, Int>(EntityCategory::class.java)

    /**
     * Every category gets an entry here, so the getValue calls elsewhere never throw.
     */
    init {
        for (category in EntityCategory.entries) {
            lastPassCandidates[category] = linkedMapOf()
            allowed[category] = linkedSetOf()
            warmedUp[category] = false
            lastFrameRendered[category] = 0
            lastFrameDemand[category] = 0
        }
    }

    /**
     * Candidates seen in the previous frame, summed over all categories.
     */
    fun lastFrameLoad(): Int = lastFrameDemand.values.sum()

    fun beginFrame() {
        // Clearing everything means that re-enabling the mod starts again from warmup.
        if (!ConfigManager.config.enabled) {
            reset()
            return
        }

        for (category in EntityCategory.entries) {
            val candidates = lastPassCandidates.getValue(category)
            val selected = allowed.getValue(category)
            val warmed = warmedUp[category] == true

            // Demand is stored before limitFor runs below, so the new limit is scaled against the
            // count just collected; for example, 30 candidates give a baselineLoad of 30.
            lastFrameDemand[category] = candidates.size
            lastFrameRendered[category] = if (warmed) {
                selected.size
            } else if (candidates.isNotEmpty()) {
                candidates.size
            } else {
                0
            }

            val max = limitFor(category)
            // Clearing before reselecting means an entity missing from the last frame's candidates
            // is not carried over.
            selected.clear()

            if (max <= 0) {
                // 0 means disabled for this category; do not participate in warmup.
            } else if (candidates.isNotEmpty()) {
                // If a warmed category has no candidates, its set stays empty. Each entity that
                // asks next frame is then denied once and becomes eligible at the following
                // beginFrame.
                selected += selectClosest(candidates, max)
                warmedUp[category] = true
            }

            candidates.clear()
        }
    }

    fun reset() {
        for (category in EntityCategory.entries) {
            lastPassCandidates.getValue(category).clear()
            allowed.getValue(category).clear()
            warmedUp[category] = false
            lastFrameRendered[category] = 0
            lastFrameDemand[category] = 0
        }
    }

    /**
     * Answers from the selection built at the last beginFrame, so an entity first seen in a warmed
     * category is denied for one frame.
     */
    fun tryAcquire(entity: Entity, distanceSqr: Double): Boolean {
        if (!ConfigManager.config.enabled) return true

        val category = EntityCategoryResolver.resolve(entity)
        val max = limitFor(category)
        if (max <= 0) return true

        lastPassCandidates.getValue(category)[entity.id] = distanceSqr
        // Each insert past the cap triggers a trim that uses the current limit.
        trimCandidatesIfNeeded(category, max)

        // Before warmup, every entity passes, so the first frame's full demand gets measured.
        if (warmedUp[category] != true) {
            return true
        }

        return entity.id in allowed.getValue(category)
    }

    /**
     * True when any configured-enabled dynamic-entity category was at its
     * effective concurrent limit last frame.
     *
     * "At limit" is based on the rendered count versus the FPS-scaled
     * effective cap.
     */
    fun isAnyCategoryAtEffectiveCap(): Boolean {
        return EntityCategory.entries.any { isCategoryAtEffectiveCap(it) }
    }

    private fun isCategoryAtEffectiveCap(category: EntityCategory): Boolean {
        val demand = lastFrameDemand.getValue(category)
        if (demand <= 0) return false

        val configured = ConfigManager.config.entityConcurrentLimits.limitFor(category)
        if (configured <= 0) return false

        // For example, if the scaler turns a configured 50 into 40, then 40 or more rendered
        // counts as at cap.
        val effective = FpsAdaptiveScaler.scaledConcurrentLimit(configured, demand)
        return lastFrameRendered.getValue(category) >= effective
    }

    /**
     * Describes the frame in progress. Rendered is estimated from the limit and the warmup state
     * rather than counted.
     */
    fun debugStates(): Map<EntityCategory, LimiterDebugState> {
        return EntityCategory.entries.associateWith { category ->
            val configured = ConfigManager.config.entityConcurrentLimits.limitFor(category)
            val effective = limitFor(category)
            val candidates = lastPassCandidates.getValue(category).size

            val rendered = when {
                // A non-positive limit lets every candidate through, so all of them count as
                // rendered.
                effective <= 0 -> candidates
                warmedUp[category] != true -> candidates.coerceAtMost(effective)
                else -> allowed.getValue(category).size
            }

            LimiterDebugState(
                candidates = candidates,
                rendered = rendered,
                configLimit = configured,
                effectiveLimit = effective,
            )
        }
    }

    private fun limitFor(category: EntityCategory): Int {
        return FpsAdaptiveScaler.scaledConcurrentLimit(
            configLimit = ConfigManager.config.entityConcurrentLimits.limitFor(category),
            baselineLoad = lastFrameDemand.getValue(category),
        )
    }

    /**
     * Picks the ids of the `max` closest candidates, ordered by
     * (distance, id) so ties are resolved deterministically.
     */
    private fun selectClosest(candidates: Map<Int, Double>, max: Int): Set<Int> {
        // For example, ids 7, 3 and 5 at squared distances 9, 4 and 4 with max 2 give ids 3 and 5,
        // with the tie between them broken by id.
        val order = compareBy<Map.Entry<Int, Double>> { (_, distanceSqr) -> distanceSqr }
            .thenBy { (entityId, _) -> entityId }

        return candidates.entries
            .sortedWith(order)
            .map { (entityId, _) -> entityId }
            .take(max)
            .toSet()
    }

    private fun trimCandidatesIfNeeded(category: EntityCategory, max: Int) {
        val candidates = lastPassCandidates.getValue(category)
        if (candidates.size <= MAX_CANDIDATES) return
        // For example, a limit of 40 keeps the closest 256, and a limit of 5000 keeps 4096.
        // retainAll on the key view drops the farther entries from the map in place.
        val keep = max.coerceAtLeast(256).coerceAtMost(MAX_CANDIDATES)
        val closest = selectClosest(candidates, keep)
        candidates.keys.retainAll(closest)
    }
}
