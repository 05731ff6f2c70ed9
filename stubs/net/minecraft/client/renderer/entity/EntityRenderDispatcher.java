package net.minecraft.client.renderer.entity;

/** Stand-in for Minecraft's EntityRenderDispatcher (a bare type: the mixins name it). */
public class EntityRenderDispatcher {
}
