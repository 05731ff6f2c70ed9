/*
 * Checks how squint.json is loaded and reloaded, and how the screen from Game.configScreen shows
 * and saves it. GameTest gives each test a fresh game folder with a Game already started, so
 * squint.json already exists there. ConfigManager.save puts a known config in place before a step
 * runs. Changes to the file only reach ConfigManager.config through game.tick().
 */
package mod.squint

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.nio.file.Files
import kotlin.io.path.createDirectories
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import me.shedaniel.clothconfig2.gui.ClothConfigScreen
import mod.squint.config.AdaptiveFpsConfig
import mod.squint.config.CategoryDistances
import mod.squint.config.ConfigManager
import mod.squint.config.SquintConfig
import mod.squint.example.Game
import mod.squint.performance.ConcurrentEntityRenderLimiter
import mod.squint.performance.ConcurrentRenderLimiter
import net.minecraft.client.gui.screens.Screen

/** squint.json and the config screen. */
class ConfigTest : GameTest() {

    @Test
    fun `a file the user edited loads, left-out fields keeping their defaults`() {
        // Starting a second Game on the same folder runs the mod's load again, this time over the
        // edited file.
        editConfigFile("""{ "maxConcurrentRenders": 100, "distances": { "sign": 40 } }""")
        Game(dir)
        // Data-class equality means every field not named in the JSON must still equal its
        // default.
        assertEquals(SquintConfig(maxConcurrentRenders = 100, distances = CategoryDistances(sign = 40)), ConfigManager.config)
    }

    @Test
    fun `a legacy file is copied to squint json and loaded`() {
        // The legacy game folder is a subfolder, so its config folder starts empty apart from the
        // legacy file.
        val legacyDir = dir.resolve("legacy/config").createDirectories()
        Files.writeString(legacyDir.resolve("dynamic_block_entity_view.json"), """{ "signTextDistance": 50 }""")
        Game(dir.resolve("legacy"))
        // A value that only the legacy file sets proves that the legacy file was the one read.
        assertEquals(50, ConfigManager.config.signTextDistance)
        assertTrue(Files.exists(legacyDir.resolve("squint.json")))
    }

    @Test
    fun `a changed file reloads on the next tick, and disabling resets both limiters`() {
        game.blockEntity("sign", 0, 0, 10)
        game.entity("zombie", 0.0, 0.0, 10.0)
        // Two frames, because the limiters admit new objects a frame late; after the second frame
        // each limiter counts one object, the sign or the zombie.
        game.frame()
        game.frame()
        assertEquals(listOf(1, 1), listOf(ConcurrentRenderLimiter.lastFrameLoad(), ConcurrentEntityRenderLimiter.lastFrameLoad()))

        editConfigFile("""{ "enabled": false }""")
        // Only the tick reads the edited file, so the assertions after it see the disabled config
        // and the limiters' loads cleared to 0.
        game.tick()
        assertFalse(ConfigManager.config.enabled)
        assertEquals(listOf(0, 0), listOf(ConcurrentRenderLimiter.lastFrameLoad(), ConcurrentEntityRenderLimiter.lastFrameLoad()))
    }

    @Test
    fun `a file that is not JSON is logged and the config in use stays`() {
        // Saving first fixes the config in use at 7, so it can be told apart from the defaults
        // after the failed load.
        ConfigManager.save(SquintConfig(maxConcurrentRenders = 7))
        editConfigFile("{ not json")
        // logged captures System.err, which is where the load error must appear.
        assertTrue("Failed to load config" in logged { game.tick() })
        assertEquals(7, ConfigManager.config.maxConcurrentRenders)
    }

    private fun screen() = game.configScreen() as ClothConfigScreen

    @Suppress("UNCHECKED_CAST")
    private fun ClothConfigScreen.entry(key: String) =
        categories.flatMap { it.entries }.single { it.fieldName.string == "config.squint.$key" } as AbstractConfigListEntry<Any>

    @Test
    fun `the screen shows every category with the current values, in English`() {
        ConfigManager.save(SquintConfig(maxConcurrentRenders = 300))
        val screen = screen()
        // The names' strings are their translation keys here, which is why the category order can
        // be compared as keys.
        assertEquals(
            listOf("general", "limits", "distances", "entity_distances", "adaptive_fps", "overrides").map { "config.squint.category.$it" },
            screen.categories.map { it.name.string },
        )
        assertEquals(300, screen.entry("maxConcurrentRenders").value)

        val english = Gson().fromJson(javaClass.getResource("/assets/squint/lang/en_us.json")!!.readText(), JsonObject::class.java)
        val keys = screen.categories.flatMap { it.entries }.flatMap { listOf(it.fieldName) + it.tooltip } + screen.categories.map { it.name }
        // Every entry name, every tooltip line and every category name must be a key in the
        // English language file; any missing key makes the list non-empty.
        assertEquals(emptyList(), keys.map { it.string }.filterNot(english::has))
    }

    @Test
    fun `disabling the distance limit locks the distance fields while the screen is shown`() {
        val screen = screen()
        // Locking is applied on a tick and only while this screen is the current one, as the steps
        // at the end show.
        game.minecraft.setScreen(screen)
        val locked = listOf("distance.sign", "distance.painting", "extendEntityRenderDistance").map { screen.entry(it) }
        val toggle = screen.entry("disableDistanceLimit")

        toggle.value = true
        game.tick()
        assertEquals(listOf(false, false, false), locked.map { it.isEditable })
        // signTextDistance does not depend on the distance limit, so it stays editable.
        assertTrue(screen.entry("signTextDistance").isEditable)
        toggle.value = false
        game.tick()
        assertEquals(listOf(true, true, true), locked.map { it.isEditable })

        // With another screen shown, the tick leaves the entries as they are, even though the
        // toggle is on.
        game.minecraft.setScreen(Screen())
        toggle.value = true
        game.tick()
        assertEquals(listOf(true, true, true), locked.map { it.isEditable })
    }

    @Test
    fun `saving writes the edited values, clamped, and keeps the overrides`() {
        ConfigManager.save(SquintConfig(overrides = mapOf("minecraft:chest" to 10)))
        val screen = screen()
        // Out-of-range input: 500 is clamped to 240 and -5 to 0, while 1.5 is inside the
        // multiplier's range and is kept.
        screen.entry("adaptiveFps.targetFps").value = 500
        screen.entry("distance.banner").value = -5
        screen.entry("globalMultiplier").value = 1.5
        screen.saveAll()

        val expected = SquintConfig(
            globalMultiplier = 1.5,
            distances = CategoryDistances(banner = 0),
            adaptiveFps = AdaptiveFpsConfig(targetFps = 240),
            overrides = mapOf("minecraft:chest" to 10),
        )
        // The file and the in-memory config must agree, and the overrides saved before the screen
        // opened must survive the save.
        assertEquals(expected, Gson().fromJson(Files.readString(configFile), SquintConfig::class.java))
        assertEquals(expected, ConfigManager.config)
    }
}
