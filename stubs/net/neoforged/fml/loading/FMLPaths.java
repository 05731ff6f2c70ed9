package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for NeoForge's game paths, under the game folder the launcher sets. */
public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of(".");

    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return gameDir.resolve("config");
    }
}
