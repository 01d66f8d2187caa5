// Stand-in for Minecraft's BlockColors: the biome tint of grass and leaves, -1 for untinted blocks.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockColors {
    /**
     * Only grass, short grass, tall grass, fern and leaves are tinted here, and tintIndex is
     * ignored; the game asks each block's registered colour provider.
     */
    public int getColor(BlockState state, Level level, BlockPos pos, int tintIndex) {
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN)) {
            return level.getBiome(pos).value().getGrassColor(pos.getX(), pos.getZ());
        }
        return state.is(BlockTags.LEAVES) ? level.getBiome(pos).value().getFoliageColor() : -1;
    }
}
