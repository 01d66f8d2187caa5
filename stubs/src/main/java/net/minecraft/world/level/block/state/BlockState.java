// Stand-in for Minecraft's BlockState: a placed block (each stand-in block has one state).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public record BlockState(Block getBlock) {
    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isIn(getBlock, tag);
    }

    public boolean isAir() {
        return getBlock.properties().air;
    }

    public FluidState getFluidState() {
        return FluidState.EMPTY;
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return getBlock.properties().mapColor;
    }
}
