package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's camera: where the player looks from. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public Vec3 getPosition() {
        return position;
    }

    public BlockPos getBlockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
