package net.minecraft.client.renderer.blockentity;

/** Stand-in for Minecraft's BlockEntityRenderDispatcher (a bare type: the mixins name it). */
public class BlockEntityRenderDispatcher {
}
