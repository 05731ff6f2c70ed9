package net.minecraft.world.level.block;

/** Stand-in for Minecraft's blocks that carry block entities. */
public final class Blocks {
    public static final Block OAK_SIGN = new StandingSignBlock();
    public static final Block OAK_HANGING_SIGN = new CeilingHangingSignBlock();
    /**
     * Chests and barrels are plain Block here, unlike Minecraft's ChestBlock and BarrelBlock.
     */
    public static final Block CHEST = new Block();
    public static final Block TRAPPED_CHEST = new Block();
    public static final Block BARREL = new Block();
    public static final Block ENDER_CHEST = new EnderChestBlock();
    public static final Block WHITE_BANNER = new AbstractBannerBlock();
    public static final Block SKELETON_SKULL = new SkullBlock();
}
