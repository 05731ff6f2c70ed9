package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's block position. */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** Squared distance from the block's centre to {@code pos}. */
    public double distToCenterSqr(Vec3 pos) {
        double dx = x + 0.5 - pos.x;
        double dy = y + 0.5 - pos.y;
        double dz = z + 0.5 - pos.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Packs x and z in 26 bits each and y in 12. */
    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        // Hashes the packed long, unlike Minecraft, whose Vec3i hash mixes the three coordinates
        // arithmetically; equal positions still hash equally.
        return Long.hashCode(asLong());
    }
}
