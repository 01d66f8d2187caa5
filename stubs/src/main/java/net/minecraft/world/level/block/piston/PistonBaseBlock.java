// Stand-in for Minecraft's PistonBaseBlock: powered by a redstone block, it pushes up to 12 blocks unless one refuses.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.PushReaction;

public class PistonBaseBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");

    public PistonBaseBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    /** The head in front refuses to be pushed, so an extended piston pushes nothing more. */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        boolean powered = false;
        for (Direction side : Direction.values()) powered |= side != facing && level.getBlockState(pos.relative(side)).is(Blocks.REDSTONE_BLOCK);
        List<BlockPos> line = new ArrayList<>();
        for (BlockPos at = pos.relative(facing); powered && !level.getBlockState(at).isAir(); at = at.relative(facing)) {
            BlockState pushed = level.getBlockState(at);
            // As in the game, a block that keeps a block entity stays.
            if (line.size() == 12 || pushed.getPistonPushReaction() == PushReaction.BLOCK || pushed.getBlock() instanceof EntityBlock) return;
            line.add(at);
        }
        for (int index = line.size() - 1; index >= 0; index--) level.setBlock(line.get(index).relative(facing), level.getBlockState(line.get(index)), 3);
        if (powered) level.setBlock(pos.relative(facing), Blocks.PISTON_HEAD.defaultBlockState(), 3);
    }
}
