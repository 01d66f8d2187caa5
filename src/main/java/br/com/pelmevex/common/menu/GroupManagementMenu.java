/*
 * Shows a clan's members and lets the clan's creator rename the clan and add or remove members.
 * open reads the member names in one transaction and the clan name in another, then sends the
 * anchor position and the names to the client; the clan id stays on the server. Each change checks
 * the creator and does its write in a single transaction. On success it calls open again so the
 * client sees the new state; otherwise it shows the refusal on the action bar.
 */
package br.com.pelmevex.common.menu;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import br.com.pelmevex.common.network.EconomyActionPayload;
import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.persistence.EconomyDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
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

/** O clã de uma claim, com o nome no título e os membros; só o criador o muda, e o menu então abre de novo com o clã como ficou. */
public final class GroupManagementMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    /** The clan, on the server only. */
    private final UUID group;
    /** Its members' names, on the client only. */
    private final List<String> members = new ArrayList<>();

    public GroupManagementMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        this(containerId, ClaimAnchorMenu.read(data), null);
        // Reads a count and then that many names, each capped at the same length open writes with.
        for (int left = data.readVarInt(); left > 0; left--) members.add(data.readUtf(EconomyActionPayload.MAX_TEXT_LENGTH));
    }

    private GroupManagementMenu(int containerId, BlockPos pos, UUID group) {
        super(ModMenus.GROUP_MANAGEMENT.get(), containerId);
        this.pos = pos;
        this.group = group;
    }

    /** Opens the clan of the anchor at pos, its members by name in order. */
    static void open(ServerPlayer player, BlockPos pos, UUID group) {
        try {
            List<String> members = inTransaction(connection -> {
                // ORDER BY 1 sorts by the single selected column, the player name.
                ResultSet rows = prepare(connection, "SELECT player_name FROM economy_group_members WHERE group_id = ? ORDER BY 1",
                        group.toString()).executeQuery();
                List<String> names = new ArrayList<>();
                while (rows.next()) names.add(rows.getString(1));
                return names;
            });
            // The clan name comes from clanName, a separate transaction run after the members are
            // read.
            player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new GroupManagementMenu(id, pos, group),
                    Component.translatable("screen.economia.group", clanName(group))), buffer -> {
                ClaimAnchorMenu.write(buffer, pos);
                buffer.writeVarInt(members.size());
                members.forEach(member -> buffer.writeUtf(member, EconomyActionPayload.MAX_TEXT_LENGTH));
            });
        } catch (SQLException exception) {
            ClaimAnchorMenu.failed(player, exception);
        }
    }

    static String clanName(UUID group) throws SQLException {
        return inTransaction(connection -> {
            ResultSet row = prepare(connection, "SELECT name FROM economy_groups WHERE id = ?", group.toString()).executeQuery();
            // A clan with no row gives an empty name, not an error.
            return row.next() ? row.getString(1) : "";
        });
    }

    public List<String> members() {
        return members;
    }

    public void rename(ServerPlayer player, String name) {
        change(player, connection -> {
            // Returns null whatever the row count, so the menu reopens even if no row changed.
            prepare(connection, "UPDATE economy_groups SET name = ? WHERE id = ?", name, group.toString()).executeUpdate();
            return null;
        });
    }

    /** Adds an online player who is in no clan yet. */
    public void addMember(ServerPlayer player, String playerName) {
        // Only online players are found by name; an offline or unknown name gives null.
        ServerPlayer added = player.serverLevel().getServer().getPlayerList().getPlayerByName(playerName);
        // || binds tighter than ?:, so a null player or an insert of zero rows both give
        // cannot_add, and the insert never runs for a null player. The NOT EXISTS looks at every
        // clan, so a player already in any clan, this one included, is not added again.
        change(player, connection -> added == null || prepare(connection, "INSERT INTO economy_group_members(group_id, player_uuid, player_name) "
                + "SELECT ?, ?, ? WHERE NOT EXISTS (SELECT 1 FROM economy_group_members WHERE player_uuid = ?)", group.toString(),
                added.getUUID().toString(), added.getGameProfile().getName(), added.getUUID().toString()).executeUpdate() == 0
                ? "group.economia.cannot_add" : null);
    }

    public void removeMember(ServerPlayer player, String playerName) {
        // Matches by stored name within this clan only; zero deleted rows gives not_member.
        change(player, connection -> prepare(connection, "DELETE FROM economy_group_members WHERE group_id = ? AND player_name = ?",
                group.toString(), playerName).executeUpdate() == 0 ? "group.economia.not_member" : null);
    }

    /** The change runs in one transaction for the clan's creator only and gives its refusal's key, or null when done. */
    private void change(ServerPlayer player, EconomyDatabase.Transaction<String> work) {
        try {
            // The creator check and the work share one transaction, and a non-creator's work never
            // runs.
            String refusal = inTransaction(connection -> prepare(connection, "SELECT 1 FROM economy_groups WHERE id = ? AND created_by_player_uuid = ?",
                    group.toString(), player.getUUID().toString()).executeQuery().next() ? work.run(connection) : "group.economia.not_creator");
            // Reopening sends the client a fresh member list and title.
            if (refusal == null) open(player, pos, group);
            else player.displayClientMessage(Component.translatable(refusal), true);
        } catch (SQLException exception) {
            ClaimAnchorMenu.failed(player, exception);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while an anchor stands at the clan's anchor position within the player's reach.
        return ClaimAnchorMenu.stillValid(player, pos);
    }
}
