/*
 * Claims the chunk it is placed in for the placer, as a clan claim or as private property
 * according to the type given at construction. Using the block opens the claim's menu. A player
 * who fails canBreakWith makes no mining progress on it at all. Both the claim and the menu run on
 * the server only.
 */
package br.com.pelmevex.common.block;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.common.menu.ClaimAnchorMenu;
import br.com.pelmevex.server.claim.ClaimPermissionService;

import java.sql.SQLException;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Bloco de claim de clã ou de propriedade privada: colocado, reivindica a sua chunk; usado, mostra a claim; só uma picareta o quebra. */
public final class ClaimAnchorBlock extends Block {
    private final GroupType type;

    public ClaimAnchorBlock(Properties properties, GroupType type) {
        super(properties);
        this.type = type;
    }

    /** A pickaxe in the main hand, or creative mode. */
    public static boolean canBreakWith(Player player) {
        return player.getAbilities().instabuild || player.getMainHandItem().getItem() instanceof PickaxeItem;
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, Level level, BlockPos pos) {
        // A progress of zero per tick means the block never breaks, however long the player holds
        // the button.
        return canBreakWith(player) ? super.getDestroyProgress(state, player, level, pos) : 0.0F;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!level.isClientSide() && placer instanceof Player player) {
            try {
                // Chunk coordinates are block coordinates shifted right by four, which floors: x =
                // 35 gives chunk 2 and x = -17 gives chunk -2. The dimension is passed as its id
                // string.
                new ClaimPermissionService().claim(player.getUUID(), player.getGameProfile().getName(), type,
                        level.dimension().location().toString(), pos.getX() >> 4, pos.getZ() >> 4);
            } catch (SQLException exception) {
                PelmeVex.LOGGER.error("Não foi possível reivindicar a chunk do bloco de claim em {}", pos, exception);
            }
        }
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) ClaimAnchorMenu.open(serverPlayer, pos);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
