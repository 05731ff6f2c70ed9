package net.minecraft.world.level.block;

/** Stand-in for Minecraft's StandingSignBlock. */
public class StandingSignBlock extends Block {
}
