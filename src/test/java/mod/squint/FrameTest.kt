/*
 * Runs whole frames to check the per-frame caps on block entities and on each entity category. It
 * also checks how adaptive FPS shrinks and restores those caps over wall-clock time, and when the
 * debug overlay draws. A cap takes effect from the second frame on, so most assertions read the
 * second frame after a change.
 */
package mod.squint

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import mod.squint.config.AdaptiveFpsConfig
import mod.squint.config.ConfigManager
import mod.squint.config.EntityCategoryConcurrentLimits
import mod.squint.config.SquintConfig
import mod.squint.example.Game
import mod.squint.performance.ConcurrentRenderLimiter
import net.minecraft.client.gui.screens.Screen

/** Frame by frame: the concurrent caps, adaptive FPS, the debug overlay and log. */
class FrameTest : GameTest() {

    /**
     * Keeps the order of the objects passed in, so the results can be compared as lists.
     */
    private fun Game.Frame.renderedOf(objects: List<Any>) = objects.filter { rendered[it] == true }

    /**
     * A sign is placed at x = z, so the placement order says nothing about distance; only z does.
     */
    private fun signs(vararg z: Int) = z.map { game.blockEntity("sign", it, 0, it) }

    @Test
    fun `only the closest block entities up to the cap render after the first frame`() {
        ConfigManager.save(SquintConfig(maxConcurrentRenders = 2))
        val signs = signs(40, 10, 30, 20)
        // On the first frame nothing has been ranked yet, so all four signs render.
        assertEquals(signs, game.frame().renderedOf(signs))
        // With a cap of 2, only the two closest signs render: z 10 (signs[1]) and z 20 (signs[3]).
        assertEquals(listOf(signs[1], signs[3]), game.frame().renderedOf(signs))

        ConfigManager.save(SquintConfig(maxConcurrentRenders = 0))
        // A cap of 0 lifts the limit.
        assertEquals(signs, game.frame().renderedOf(signs))

        ConfigManager.save(SquintConfig(maxConcurrentRenders = 2, enabled = false))
        assertEquals(signs, game.frame().renderedOf(signs))
        // While the mod is disabled, the limiter gathers no candidates at all.
        assertEquals(0, ConcurrentRenderLimiter.debugState().candidates)
    }

    @Test
    fun `each entity category has its own cap`() {
        ConfigManager.save(SquintConfig(entityConcurrentLimits = EntityCategoryConcurrentLimits(mob = 1, painting = 1)))
        val entities = listOf("zombie" to 20, "zombie" to 10, "painting" to 15, "painting" to 25, "item_frame" to 12, "item_frame" to 22)
            .map { (type, z) -> game.entity(type, 0.0, 0.0, z.toDouble()) }
        assertEquals(entities, game.frame().renderedOf(entities))
        // The closest zombie (z 10) and the closest painting (z 15) render. Item frames keep their
        // default cap, so both of them render.
        assertEquals(listOf(entities[1], entities[2], entities[4], entities[5]), game.frame().renderedOf(entities))
    }

    /**
     * Converts the nanosecond deadline to milliseconds and sleeps 0 if it has already passed.
     */
    private fun sleepUntil(nanos: Long) = Thread.sleep(((nanos - System.nanoTime()) / 1_000_000).coerceAtLeast(0))

    @Test
    fun `caps shrink while FPS is low, recover when it is back, and a failed probe steps back`() {
        // The timeline is wall-clock: grace 1 s, recovery interval 5 s, so the sleeps below land
        // past each threshold.
        val start = System.nanoTime()
        ConfigManager.save(
            SquintConfig(
                debugOverlay = true,
                maxConcurrentRenders = 2,
                entityConcurrentLimits = EntityCategoryConcurrentLimits(mob = 1),
                adaptiveFps = AdaptiveFpsConfig(targetFps = 60, reductionPercent = 50, recoveryIntervalSeconds = 5, recoveryGraceSeconds = 1),
            ),
        )
        val signs = signs(10, 20, 30, 40)
        val zombies = listOf(game.entity("zombie", 0.0, 0.0, 5.0), game.entity("zombie", 0.0, 0.0, 6.0))
        val log = logged {
            game.minecraft.fps = 30
            game.frame()
            game.frame()
            // FPS 30 is under the target of 60. Once the 1 s grace is over, a sample reduces by
            // one step, and 50% of the sign cap of 2 gives 1.
            sleepUntil(start + 1_100_000_000)
            game.frame()
            assertEquals(listOf(signs[0]), game.frame().renderedOf(signs))
            assertEquals(listOf(zombies[0]), game.frame().renderedOf(zombies))

            game.minecraft.fps = 60
            // Back at 60 FPS, and after the 5 s interval has passed, a recovery try returns to
            // step 0, so two signs render again.
            sleepUntil(start + 5_200_000_000)
            game.frame()
            assertEquals(signs.take(2), game.frame().renderedOf(signs))

            game.minecraft.fps = 30
            // Low FPS within the grace after that recovery counts as a failed probe, which steps
            // back to 1.
            sleepUntil(start + 6_400_000_000)
            game.frame()
            assertEquals(listOf(signs[0]), game.frame().renderedOf(signs))
        }
        for (line in listOf("sample | reduce · steps 0->1", "  BE rendered=", "  MOB rendered=", "recovery try · steps 1->0", "probe failed · steps 0->1")) {
            assertTrue(line in log, line)
        }

        val disabled = ConfigManager.config.copy(adaptiveFps = AdaptiveFpsConfig(enabled = false))
        // Turning adaptive FPS off through a save logs a reset. After one frame to re-rank, the
        // full cap of 2 applies again.
        assertTrue("reset | config saved" in logged { ConfigManager.save(disabled) })
        game.frame()
        assertEquals(signs.take(2), game.frame().renderedOf(signs))
    }

    @Test
    fun `the debug overlay draws the frame's counts only in game with the GUI shown`() {
        ConfigManager.save(SquintConfig(debugOverlay = true, maxConcurrentRenders = 2))
        signs(10, 20, 30, 40)
        game.entity("zombie", 0.0, 0.0, 5.0)
        game.entity("item_frame", 0.0, 0.0, 7.0)
        game.frame()
        // With a cap of 2 and 4 signs, BE reads 2 of 2 from 4 candidates. The one zombie and the
        // one item frame each count under their own category.
        assertEquals(
            listOf(
                "Squint",
                "BE 2/2 · cand 4",
                "Mob 1/64 · cand 1",
                "Paint 0/48 · cand 0",
                "Frame 1/48 · cand 1",
                "Ent+ 0/64 · cand 0",
                "FPS 60 / 60 · load 6 · cut 0% (0)",
            ),
            game.frame().hud,
        )

        game.minecraft.options.hideGui = true
        // The overlay is empty while the GUI is hidden, while a screen is open, or while
        // debugOverlay is off.
        assertEquals(emptyList(), game.hud())
        game.minecraft.options.hideGui = false
        game.minecraft.setScreen(Screen())
        assertEquals(emptyList(), game.hud())
        game.minecraft.setScreen(null)
        ConfigManager.save(SquintConfig(debugOverlay = false))
        assertEquals(emptyList(), game.hud())
    }
}
