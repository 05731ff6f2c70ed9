package net.minecraft.world.phys;

/** Stand-in for Minecraft's hit result (a bare type: a mixin names it). */
public class HitResult {
}
