package net.minecraft.world.level.block;

/** Stand-in for Minecraft's EnderChestBlock. */
public class EnderChestBlock extends Block {
}
