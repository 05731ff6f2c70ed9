package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Minecraft's block-entity types, registered under their ids, each with the block it sits in. */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<BlockEntity> SIGN = register("sign", Blocks.OAK_SIGN);
    public static final BlockEntityType<BlockEntity> HANGING_SIGN = register("hanging_sign", Blocks.OAK_HANGING_SIGN);
    public static final BlockEntityType<BlockEntity> CHEST = register("chest", Blocks.CHEST);
    public static final BlockEntityType<BlockEntity> TRAPPED_CHEST = register("trapped_chest", Blocks.TRAPPED_CHEST);
    public static final BlockEntityType<BlockEntity> BARREL = register("barrel", Blocks.BARREL);
    public static final BlockEntityType<BlockEntity> ENDER_CHEST = register("ender_chest", Blocks.ENDER_CHEST);
    public static final BlockEntityType<BlockEntity> BANNER = register("banner", Blocks.WHITE_BANNER);
    public static final BlockEntityType<BlockEntity> SKULL = register("skull", Blocks.SKELETON_SKULL);

    private final Block block;

    private BlockEntityType(Block block) {
        this.block = block;
    }

    private static BlockEntityType<BlockEntity> register(String id, Block block) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id), new BlockEntityType<>(block));
    }

    /**
     * Always makes a plain BlockEntity in the default state of a single block. Minecraft's create
     * takes the block state and builds the type's own class, such as SignBlockEntity, and a type
     * may be valid for many blocks.
     */
    public BlockEntity create(BlockPos pos) {
        return new BlockEntity(this, pos, block.defaultBlockState());
    }
}
