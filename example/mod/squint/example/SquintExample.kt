package mod.squint.example

import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.world.phys.Vec3

/**
 * Starts Squint in a game folder on a scene and prints, for the last of a few frames, each object
 * with whether it rendered (and, for signs, their text), then the debug overlay's lines. The mod
 * runs on the game folder's `config/squint.json`.
 *
 * Usage: `<game folder> <scene file>`; see `example/scene.txt` for the scene's lines.
 */
fun main(args: Array<String>) {
    require(args.size == 2) { "usage: <game folder> <scene file>" }
    val game = Game(Path.of(args[0]))
    val placed = linkedMapOf<Any, String>()
    for (line in Files.readAllLines(Path.of(args[1])).map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }) {
        val words = line.split(Regex("\\s+"))
        val numbers = words.drop(if (words[0] in listOf("block_entity", "entity")) 2 else 1).map { it.toDouble() }
        when (words[0]) {
            "camera" -> game.minecraft.gameRenderer.mainCamera.setPosition(Vec3(numbers[0], numbers[1], numbers[2]))
            "facing" -> game.facing = Vec3(numbers[0], numbers[1], numbers[2])
            "fps" -> game.minecraft.fps = numbers[0].toInt()
            "block_entity" -> placed[game.blockEntity(words[1], numbers[0].toInt(), numbers[1].toInt(), numbers[2].toInt())] = line
            "entity" -> placed[game.entity(words[1], numbers[0], numbers[1], numbers[2])] = line
            else -> error("unknown scene line: $line")
        }
    }

    // The HUD is hidden (F1) for the first frames, so that only the last frame's overlay is printed.
    game.minecraft.options.hideGui = true
    repeat(2) { game.frame() }
    game.minecraft.options.hideGui = false
    val frame = game.render()
    for ((thing, label) in placed) {
        val text = frame.signText[thing]?.let { if (it) ", text shown" else ", text hidden" } ?: ""
        println("$label: ${if (frame.rendered.getValue(thing)) "rendered" else "not rendered"}$text")
    }
    game.tick()
    println("overlay:")
    if (game.hud().isEmpty()) println("(off: set \"debugOverlay\": true in ${args[0]}/config/squint.json)")
}
