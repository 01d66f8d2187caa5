package br.com.pelmevex.server.claim;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import br.com.pelmevex.common.claim.ClaimRecord;
import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.common.group.TerritoryPermission;
import br.com.pelmevex.server.account.BankServerIdentityService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * As claims deste servidor, uma por chunk, e os clãs (um por jogador). Numa claim o criador pode tudo, numa claim de clã
 * os membros também, os outros nada. A identidade do servidor é lida antes da transação, pois pode gravá-la em outra conexão.
 */
public final class ClaimPermissionService {
    private static final ClaimLookupCache<ClaimRecord> CACHE = new ClaimLookupCache<>();
    private static final String CHUNK = " WHERE server_uuid = ? AND dimension = ? AND chunk_x = ? AND chunk_z = ?";

    /** The one cache of claim lookups, ticked by the server. */
    public static ClaimLookupCache<ClaimRecord> lookupCache() {
        return CACHE;
    }

    /** This server's claim of the chunk that holds the position. */
    public Optional<ClaimRecord> claimAt(ServerLevel level, BlockPos pos) throws SQLException {
        String dimension = level.dimension().location().toString();
        return CACHE.get(dimension, pos.getX() >> 4, pos.getZ() >> 4, () -> {
            String server = BankServerIdentityService.INSTANCE.current().toString();
            return inTransaction(connection -> {
                ResultSet row = prepare(connection, "SELECT group_id, group_type, created_by_player_uuid FROM economy_claims" + CHUNK,
                        server, dimension, pos.getX() >> 4, pos.getZ() >> 4).executeQuery();
                return row.next() ? Optional.of(new ClaimRecord(row.getString(1) == null ? null : UUID.fromString(row.getString(1)),
                        GroupType.valueOf(row.getString(2)), UUID.fromString(row.getString(3)))) : Optional.empty();
            });
        });
    }

    public boolean can(UUID player, ClaimRecord claim, TerritoryPermission permission) throws SQLException {
        return player.equals(claim.createdBy()) || claim.groupType() == GroupType.CLAN && inTransaction(connection -> prepare(connection,
                "SELECT 1 FROM economy_group_members WHERE group_id = ? AND player_uuid = ?", claim.groupId().toString(), player.toString())
                .executeQuery().next());
    }

    /** Claims the chunk for the player: as private property, or for the player's clan, made for the player if it has none. */
    public void claim(UUID player, String playerName, GroupType type, String dimension, int chunkX, int chunkZ) throws SQLException {
        String server = BankServerIdentityService.INSTANCE.current().toString();
        inTransaction(connection -> {
            String group = null;
            if (type == GroupType.CLAN) {
                ResultSet clan = prepare(connection, "SELECT group_id FROM economy_group_members WHERE player_uuid = ?", player.toString())
                        .executeQuery();
                if (clan.next()) {
                    group = clan.getString(1);
                } else {
                    group = UUID.randomUUID().toString();
                    prepare(connection, "INSERT INTO economy_groups(id, name, created_by_player_uuid) VALUES (?, ?, ?)", group, playerName,
                            player.toString()).executeUpdate();
                    prepare(connection, "INSERT INTO economy_group_members(group_id, player_uuid, player_name) VALUES (?, ?, ?)", group,
                            player.toString(), playerName)
                            .executeUpdate();
                }
            }
            return prepare(connection, "INSERT INTO economy_claims(id, server_uuid, territory_id, group_id, group_type, dimension, chunk_x, "
                    + "chunk_z, created_by_player_uuid, created_at) VALUES (?, ?, NULL, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)",
                    UUID.randomUUID().toString(), server, group, type.name(), dimension, chunkX, chunkZ, player.toString()).executeUpdate();
        });
        CACHE.invalidateAll();
    }

    public void release(String dimension, int chunkX, int chunkZ) throws SQLException {
        String server = BankServerIdentityService.INSTANCE.current().toString();
        inTransaction(connection -> prepare(connection, "DELETE FROM economy_claims" + CHUNK, server, dimension, chunkX, chunkZ).executeUpdate());
        CACHE.invalidateAll();
    }
}
