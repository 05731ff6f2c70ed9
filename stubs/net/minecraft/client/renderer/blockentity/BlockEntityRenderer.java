package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Stand-in for Minecraft's BlockEntityRenderer (a bare type: a mixin names it). */
public interface BlockEntityRenderer<T extends BlockEntity> {
}
