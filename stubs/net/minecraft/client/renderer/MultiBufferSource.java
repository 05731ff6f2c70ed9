package net.minecraft.client.renderer;

/** Stand-in for Minecraft's MultiBufferSource (a bare type: a mixin names it). */
public interface MultiBufferSource {
}
