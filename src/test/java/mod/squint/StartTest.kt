/*
 * Starts the mod as NeoForge would and checks what it sets up. That covers the default config file
 * it writes, its listener on the game event bus and its config screen. The compiled mixin classes
 * must also match the mixin config.
 */
package mod.squint

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.nio.file.Files
import java.nio.file.Paths
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.nameWithoutExtension
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import me.shedaniel.clothconfig2.gui.ClothConfigScreen
import mod.squint.config.ConfigManager
import mod.squint.config.SquintConfig

/** The mod loads as NeoForge loads it. */
class StartTest : GameTest() {
    @Test
    fun `the mod loads, listens on the game bus and offers its config screen`() {
        // The first start writes a squint.json holding exactly the defaults.
        assertEquals(SquintConfig(), Gson().fromJson(Files.readString(configFile), SquintConfig::class.java))

        editConfigFile("""{ "debugOverlay": true }""")
        // The tick reloads the file, and the HUD then draws the overlay, headed by its title.
        game.tick()
        assertTrue(ConfigManager.config.debugOverlay)
        assertEquals("Squint", game.hud().first())

        assertIs<ClothConfigScreen>(game.configScreen())
    }

    @Test
    fun `every mixin class is listed in the mixin config`() {
        val json = javaClass.getResource("/squint.mixins.json")!!.readText()
        val listed = Gson().fromJson(json, JsonObject::class.java).getAsJsonArray("client").map { it.asString }.toSet()
        val mixinDir = Paths.get(javaClass.getResource("/mod/squint/mixin")!!.toURI())
        // Class names containing $ are nested or anonymous classes; they are left out, so only
        // top-level mixins are compared with the client list, in both directions.
        val classes = mixinDir.listDirectoryEntries("*.class").map { it.nameWithoutExtension }.filter { '$' !in it }.toSet()
        assertEquals(classes, listed)
    }
}
