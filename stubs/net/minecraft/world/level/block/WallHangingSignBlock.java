package net.minecraft.world.level.block;

/** Stand-in for Minecraft's WallHangingSignBlock. */
public class WallHangingSignBlock extends Block {
}
