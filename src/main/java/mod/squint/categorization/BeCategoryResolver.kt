/*
 * Maps a block entity to a BeCategory. It checks the block's class or identity first and falls
 * back to the block entity type, so a block extending a vanilla sign, banner, skull or ender chest
 * block is classified by its block even when paired with a different type.
 */
package mod.squint.categorization

import mod.squint.config.BeCategory

import net.minecraft.world.level.block.AbstractBannerBlock
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.CeilingHangingSignBlock
import net.minecraft.world.level.block.EnderChestBlock
import net.minecraft.world.level.block.SkullBlock
import net.minecraft.world.level.block.StandingSignBlock
import net.minecraft.world.level.block.WallHangingSignBlock
import net.minecraft.world.level.block.WallSignBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState

object BeCategoryResolver {
    fun resolve(blockEntity: BlockEntity): BeCategory =
        resolve(blockEntity.type, blockEntity.blockState)

    fun resolve(type: BlockEntityType<*>, state: BlockState): BeCategory {
        val block = state.block
        // Order matters because block checks run before type checks and the first match wins. For
        // example, a block extending StandingSignBlock yields SIGN whatever its type is.
        return when {
            block is StandingSignBlock || block is WallSignBlock -> BeCategory.SIGN
            block is CeilingHangingSignBlock || block is WallHangingSignBlock -> BeCategory.HANGING_SIGN
            block is EnderChestBlock || block == Blocks.ENDER_CHEST -> BeCategory.ENDER_CHEST
            block is AbstractBannerBlock -> BeCategory.BANNER
            block is SkullBlock -> BeCategory.SKULL
            // Chests, trapped chests and barrels all share CHEST, while ender chests were already
            // separated above.
            block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST || block == Blocks.BARREL -> BeCategory.CHEST
            type == BlockEntityType.SIGN -> BeCategory.SIGN
            type == BlockEntityType.HANGING_SIGN -> BeCategory.HANGING_SIGN
            type == BlockEntityType.CHEST || type == BlockEntityType.TRAPPED_CHEST || type == BlockEntityType.BARREL -> BeCategory.CHEST
            type == BlockEntityType.ENDER_CHEST -> BeCategory.ENDER_CHEST
            type == BlockEntityType.BANNER -> BeCategory.BANNER
            // Anything matching neither a block check nor a type check falls through to OTHER.
            type == BlockEntityType.SKULL -> BeCategory.SKULL
            else -> BeCategory.OTHER
        }
    }
}
