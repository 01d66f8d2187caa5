// Stand-in for Minecraft's ServerPlayerGameMode: a player's right click on a block's face, as the server runs it:
// the use event, then the block's use, then the held block item placed against that face.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class ServerPlayerGameMode {
    public static InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit)).isCanceled()) return InteractionResult.FAIL;
        BlockState clicked = level.getBlockState(pos);
        InteractionResult used = clicked.getBlock().useWithoutItem(clicked, level, pos, player, hit);
        if (used != InteractionResult.PASS || !(stack.getItem() instanceof BlockItem item)) return used;
        BlockPos at = pos.relative(hit.getDirection());
        BlockState before = level.getBlockState(at);
        // Always places the block's default state on the face's neighbour, whatever stands there;
        // Minecraft's BlockItem uses the placement state and checks the spot is replaceable.
        BlockState placed = item.getBlock().defaultBlockState();
        level.setBlock(at, placed, 3);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, at, placed, player)).isCanceled()) {
            level.setBlock(at, before, 3);
            return InteractionResult.FAIL;
        }
        placed.getBlock().setPlacedBy(level, at, placed, player, stack);
        // Shrinks even for a creative player, unlike Minecraft's placement.
        stack.shrink(1);
        return InteractionResult.CONSUME;
    }
}
