/*
 * Server event handlers that enforce claim permissions on breaking, placing and right-clicking
 * blocks through ClaimEntityProtectionEvents.allowed, and cancel the event when it is refused.
 * Claim anchor blocks are tied to their chunk's claim: placing one is refused where a claim
 * already stands, and breaking one releases that chunk's claim. The break goes through only if the
 * release succeeds.
 */
package br.com.pelmevex.server.event;

import static br.com.pelmevex.server.event.ClaimEntityProtectionEvents.allowed;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.block.ClaimAnchorBlock;
import br.com.pelmevex.common.group.TerritoryPermission;
import br.com.pelmevex.server.claim.ClaimPermissionService;

import java.sql.SQLException;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Inside a claim, breaking a block needs DESTROY, placing PLACE and using USE; a claim block broken releases its claim. */
public final class ClaimBlockEvents {
    private ClaimBlockEvents() {
    }

    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        boolean anchor = event.getState().getBlock() instanceof ClaimAnchorBlock;
        // The && binds tighter than ||: cancel when an anchor is refused by canBreakWith, or when
        // a server player lacks DESTROY here. Non-server players skip the permission test.
        if (anchor && !ClaimAnchorBlock.canBreakWith(event.getPlayer())
                || event.getPlayer() instanceof ServerPlayer player && !allowed(player, event.getPos(), TerritoryPermission.DESTROY)) {
            event.setCanceled(true);
        } else if (anchor) {
            try {
                // Chunk coordinates come from shifting the block position right by 4: x = 37 gives
                // chunk 2, and x = -1 gives chunk -1.
                new ClaimPermissionService().release(event.getLevel().dimension().location().toString(), event.getPos().getX() >> 4,
                        event.getPos().getZ() >> 4);
            } catch (SQLException exception) {
                // The block stays while its claim can't be released.
                PelmeVex.LOGGER.error("Não foi possível liberar a claim do bloco em {}", event.getPos(), exception);
                event.setCanceled(true);
            }
        }
    }

    /** A claim block goes only where no claim stands, so each one holds its chunk's claim. */
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Refused when the player lacks PLACE, or when the block is an anchor and claimed()
        // reports the chunk as taken.
        if (event.getEntity() instanceof ServerPlayer player && (!allowed(player, event.getPos(), TerritoryPermission.PLACE)
                || event.getState().getBlock() instanceof ClaimAnchorBlock && claimed(player, event.getPos()))) {
            event.setCanceled(true);
        }
    }

    /**
     * Also returns true when the lookup fails, so an anchor is not placed while the claim can't be
     * checked; the denial message is shown only when a claim is found.
     */
    private static boolean claimed(ServerPlayer player, BlockPos pos) {
        try {
            if (new ClaimPermissionService().claimAt(player.serverLevel(), pos).isEmpty()) return false;
            player.displayClientMessage(Component.translatable("claim.economia.permission_denied"), true);
        } catch (SQLException exception) {
            PelmeVex.LOGGER.error("Não foi possível consultar a claim da chunk em {}", pos, exception);
        }
        return true;
    }

    public static void onBlockUsed(PlayerInteractEvent.RightClickBlock event) {
        // Canceling the right-click stops players without USE from using the block.
        if (event.getEntity() instanceof ServerPlayer player && !allowed(player, event.getPos(), TerritoryPermission.USE)) {
            event.setCanceled(true);
        }
    }
}
