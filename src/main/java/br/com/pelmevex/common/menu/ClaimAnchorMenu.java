/*
 * Shows the claim of the chunk an anchor block stands in and, for a clan claim, leads on to
 * managing the clan. The server looks the claim up and titles the menu with its type, holder and
 * chunk. It sends the client the anchor position and the claim type, while the clan id stays on
 * the server, where a button click hands off to GroupManagementMenu. The position codec, the
 * validity check and the database failure message are shared with that menu.
 */
package br.com.pelmevex.common.menu;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.block.ClaimAnchorBlock;
import br.com.pelmevex.common.claim.ClaimRecord;
import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.claim.ClaimPermissionService;

import java.sql.SQLException;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** A claim de um bloco de claim, com o tipo, o dono ou o clã e a chunk no título; numa claim de clã, o botão abre o clã. */
public final class ClaimAnchorMenu extends AbstractContainerMenu {
    public static final int BUTTON_CLAN = 0;

    private final BlockPos pos;
    private final GroupType type;
    /** The clan, on the server only. */
    private final UUID group;

    public ClaimAnchorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        // Reads the position first and then the type's ordinal, the order open writes them in; the
        // clan is left null on the client.
        this(containerId, read(data), GroupType.values()[data.readVarInt()], null);
    }

    private ClaimAnchorMenu(int containerId, BlockPos pos, GroupType type, UUID group) {
        super(ModMenus.CLAIM_ANCHOR.get(), containerId);
        this.pos = pos;
        this.type = type;
        this.group = group;
    }

    /** Opens the claim of the anchor's chunk; an anchor whose chunk has none opens nothing. */
    public static void open(ServerPlayer player, BlockPos pos) {
        try {
            ClaimRecord claim = new ClaimPermissionService().claimAt(player.serverLevel(), pos).orElse(null);
            if (claim == null) return;
            // Only its owner may use a private property's anchor, so the owner is this player.
            String name = claim.groupId() == null ? player.getGameProfile().getName() : GroupManagementMenu.clanName(claim.groupId());
            // The title key follows the type, so PRIVATE_PROPERTY gives
            // screen.economia.claim.private_property. The holder's name and the chunk coordinates
            // are its arguments.
            player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new ClaimAnchorMenu(id, pos, claim.groupType(), claim.groupId()),
                    Component.translatable("screen.economia.claim." + claim.groupType().name().toLowerCase(Locale.ROOT), name,
                            pos.getX() >> 4, pos.getZ() >> 4)), buffer -> {
                write(buffer, pos);
                buffer.writeVarInt(claim.groupType().ordinal());
            });
        } catch (SQLException exception) {
            failed(player, exception);
        }
    }

    static BlockPos read(RegistryFriendlyByteBuf data) {
        // Three full ints, x, y and z, in the order write puts them.
        return new BlockPos(data.readInt(), data.readInt(), data.readInt());
    }

    static void write(RegistryFriendlyByteBuf buffer, BlockPos pos) {
        buffer.writeInt(pos.getX());
        buffer.writeInt(pos.getY());
        buffer.writeInt(pos.getZ());
    }

    static void failed(ServerPlayer player, SQLException exception) {
        PelmeVex.LOGGER.error("Não foi possível ler ou mudar a claim ou o clã", exception);
        // Logs the error and tells the player on the action bar; nothing is retried.
        player.displayClientMessage(Component.translatable("claim.economia.database_unavailable"), true);
    }

    public GroupType type() {
        return type;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Acts only for button 0, only on the server and only when the claim belongs to a clan. A
        // private property's menu and the client's copy therefore ignore it.
        if (id != BUTTON_CLAN || group == null || !(player instanceof ServerPlayer serverPlayer)) return false;
        GroupManagementMenu.open(serverPlayer, pos, group);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(player, pos);
    }

    /** While the anchor stands within the player's reach. */
    static boolean stillValid(Player player, BlockPos pos) {
        // Any claim anchor block counts, clan or private, and the reach check allows 4.0 of slack.
        return player.level().getBlockState(pos).getBlock() instanceof ClaimAnchorBlock && player.canInteractWithBlock(pos, 4.0);
    }
}
