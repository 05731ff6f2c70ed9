package net.minecraft.world.level.block;

/** Stand-in for Minecraft's CeilingHangingSignBlock. */
public class CeilingHangingSignBlock extends Block {
}
