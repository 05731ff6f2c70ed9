package net.minecraft.world.level.block;

/** Stand-in for Minecraft's WallSignBlock. */
public class WallSignBlock extends Block {
}
