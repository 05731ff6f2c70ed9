package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's entity renderer; the game supplies the renderers. */
public abstract class EntityRenderer<T extends Entity> {
    public abstract boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ);
}
