package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's level, reduced to which chunks are loaded. */
public class Level {
    private final Set<Long> loadedChunks = new HashSet<>();

    public void loadChunk(int chunkX, int chunkZ) {
        loadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    public boolean isLoaded(BlockPos pos) {
        // Nothing checks build height here, unlike Minecraft, where positions outside it count as
        // not loaded.
        return loadedChunks.contains(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | (chunkZ & 0xFFFFFFFFL);
    }
}
