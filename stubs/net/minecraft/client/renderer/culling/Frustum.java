package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's view frustum, reduced to its near plane: a box is visible when some of it lies in front of the camera. */
public class Frustum {
    private final Vec3 origin;
    private final Vec3 forward;

    public Frustum(Vec3 origin, Vec3 forward) {
        this.origin = origin;
        this.forward = forward;
    }

    public boolean isVisible(AABB box) {
        double x = (forward.x > 0 ? box.maxX : box.minX) - origin.x;
        double y = (forward.y > 0 ? box.maxY : box.minY) - origin.y;
        double z = (forward.z > 0 ? box.maxZ : box.minZ) - origin.z;
        return x * forward.x + y * forward.y + z * forward.z >= 0;
    }
}
