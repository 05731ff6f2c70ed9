package mod.squint

import java.nio.file.Path
import mod.squint.example.Game
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir

/** Each test starts the mod in a new game folder, as NeoForge loads it. */
abstract class GameTest {
    @TempDir
    lateinit var dir: Path
    lateinit var game: Game

    @BeforeEach
    fun startGame() {
        game = Game(dir)
    }
}
