package net.minecraft.world.level.block.entity;

/** Stand-in for Minecraft's SignText (a bare type: a mixin names it). */
public class SignText {
}
