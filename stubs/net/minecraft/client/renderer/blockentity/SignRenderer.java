package net.minecraft.client.renderer.blockentity;

/** Stand-in for Minecraft's SignRenderer (a bare type: a mixin names it). */
public class SignRenderer {
}
