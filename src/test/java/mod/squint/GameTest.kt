package mod.squint

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.FileTime
import mod.squint.example.Game
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir

/** Each test starts the mod in a new game folder, as NeoForge loads it. */
abstract class GameTest {
    @TempDir
    lateinit var dir: Path
    lateinit var game: Game

    val configFile: Path get() = dir.resolve("config/squint.json")

    @BeforeEach
    fun startGame() {
        game = Game(dir)
    }

    /** Edits squint.json as a user would, with a modification time the mod has not seen. */
    fun editConfigFile(json: String) {
        Files.writeString(configFile, json)
        // Time 0 differs from any time the mod has recorded, so a write within the same clock step
        // still counts as a change.
        Files.setLastModifiedTime(configFile, FileTime.fromMillis(0))
    }

    /** What the mod logs while [block] runs. */
    fun logged(block: () -> Unit): String {
        val err = System.err
        val out = ByteArrayOutputStream()
        System.setErr(PrintStream(out, true))
        try {
            block()
        } finally {
            // Restored in finally, so a failing assertion inside block does not leave stderr
            // redirected.
            System.setErr(err)
        }
        return out.toString()
    }
}
