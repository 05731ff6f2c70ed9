/*
 * Checks how far block entities, sign text and entities render. The camera sits at the origin
 * facing +Z, so an object's z is its distance. Each distance pair sits on either side of a bound,
 * which shows whether the bound itself is included.
 */
package mod.squint

import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import mod.squint.config.ConfigManager
import mod.squint.config.EntityCategoryDistances
import mod.squint.config.SquintConfig
import mod.squint.render.EntityRenderDistanceService
import mod.squint.render.RenderDistanceService
import net.minecraft.core.BlockPos
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.block.entity.BlockEntityType

/** How far block entities, sign text and entities render. */
class RenderDistanceTest : GameTest() {
    /** Places the block entities along +Z and returns whether each rendered (the limiter admits new ones a frame late). */
    private fun renders(config: SquintConfig, vararg placed: Pair<String, Int>): List<Boolean> {
        // The config is saved before placing, so the first frame already runs under it.
        ConfigManager.save(config)
        val blockEntities = placed.map { (type, z) -> game.blockEntity(type, 0, 0, z) }
        game.frame()
        val frame = game.frame()
        return blockEntities.map { frame.rendered.getValue(it) }
    }

    @Test
    fun `block entities render out to their category distance`() {
        // At the defaults: 127 renders and 128 doesn't for signs, 95 and 96 for chests, 159 and
        // 160 for banners. An object exactly at its distance is therefore out.
        assertEquals(
            listOf(true, false, true, false, true, false),
            renders(SquintConfig(), "sign" to 127, "sign" to 128, "chest" to 95, "chest" to 96, "banner" to 159, "banner" to 160),
        )
    }

    @Test
    fun `a per-type override wins over its category, and the multiplier scales`() {
        // The override is keyed by the exact type id, so the trapped chest keeps a shorter limit
        // and drops out at 150.
        assertEquals(
            listOf(true, false),
            renders(SquintConfig(overrides = mapOf("minecraft:chest" to 200)), "chest" to 150, "trapped_chest" to 150),
        )
        // The multiplier doubles the sign's 128 to 256: 250 is inside, 260 is beyond it.
        assertEquals(listOf(true, false), renders(SquintConfig(globalMultiplier = 2.0), "sign" to 250, "sign" to 260))
    }

    @Test
    fun `without a distance limit block entities render as far as loaded chunks reach`() {
        // The limit now comes from loaded chunks: 12 chunks × 16 = 192 blocks, so 180 renders and
        // 200 doesn't.
        assertEquals(listOf(true, false), renders(SquintConfig(disableDistanceLimit = true), "chest" to 180, "chest" to 200))
        game.minecraft.options.renderDistance().set(8)
        game.frame()
        // At 8 chunks (128 blocks), the chest at 180 is cut off.
        assertFalse(game.frame().rendered.getValue(game.blockEntities.first()))

        // Created directly rather than through game.blockEntity, so its chunk was never loaded and
        // it is out even at 40.
        val unloaded = BlockEntityType.CHEST.create(BlockPos(0, 0, 40)).also { it.setLevel(game.level) }
        assertFalse(RenderDistanceService.isInRenderDistance(unloaded, game.minecraft.gameRenderer.mainCamera.position))
    }

    @Test
    fun `with the mod disabled block entities keep vanilla's 64`() {
        // Vanilla's 64 is exclusive too: 63 renders, 64 doesn't.
        assertEquals(listOf(true, false), renders(SquintConfig(enabled = false), "sign" to 63, "sign" to 64))
        assertEquals(64, RenderDistanceService.getRenderDistance(game.blockEntities.first()))
    }

    @Test
    fun `sign text renders within the sign text distance`() {
        ConfigManager.save(SquintConfig(signTextDistance = 32))
        val near = game.blockEntity("sign", 0, 0, 20)
        val far = game.blockEntity("hanging_sign", 0, 0, 40)
        val frame = game.frame()
        // Both signs are well within the sign distance, so they render; only the text is cut off
        // at 32.
        assertEquals(listOf(true, true), listOf(frame.rendered[near], frame.rendered[far]))
        assertEquals(listOf(true, false), listOf(frame.signText[near], frame.signText[far]))
    }

    @Test
    fun `entities render out to their category distance times their size`() {
        val painting = game.entity("painting", 0.0, 0.0, 100.0)
        val ghast = game.entity("ghast", 0.0, 0.0, 300.0)
        val zombie = game.entity("zombie", 0.0, 0.0, 300.0)
        // The ghast's size carries it to 300, where a zombie at the same distance is out.
        assertEquals(listOf(true, true, false), game.frame().rendered.let { r -> listOf(painting, ghast, zombie).map { r[it] } })

        ConfigManager.save(SquintConfig(extendEntityRenderDistance = false))
        // Without the extension, vanilla's distance check alone decides, and all three are out.
        assertEquals(listOf(false, false, false), game.frame().rendered.let { r -> listOf(painting, ghast, zombie).map { r[it] } })
    }

    @Test
    fun `the frustum bypass lets item frames through and not mobs`() {
        val frame = game.entity("item_frame", 0.0, 0.0, -50.0)
        val zombie = game.entity("zombie", 0.0, 0.0, -20.0)
        val front = game.entity("zombie", 0.0, 0.0, 20.0)
        // With facing +Z, negative z lies behind the camera. Only the item frame passes the
        // frustum there; the zombie behind is culled, and the zombie in front renders.
        assertEquals(listOf(true, false, true), game.frame().rendered.let { r -> listOf(frame, zombie, front).map { r[it] } })
    }

    @Test
    fun `the tracking range in chunks is never below vanilla's`() {
        val range = { mob: Int -> ConfigManager.save(SquintConfig(entityDistances = EntityCategoryDistances(mob = mob)))
            EntityRenderDistanceService.extendedTrackingRangeChunks(EntityType.ZOMBIE, EntityType.ZOMBIE.clientTrackingRange()) }
        // 256 blocks give 16 chunks. 16 blocks would give fewer than the zombie's own tracking
        // range, so the result stays at that range, 8.
        assertEquals(listOf(16, 8), listOf(range(256), range(16)))
    }
}
