/*
 * Serves map packets from clients. A refresh sends the player's revealed claims and opened shared
 * locations; a share stores a location and returns its token; an open looks up a token and adds
 * that location to the player's opened set. A throttle gates each action per player by game time,
 * with separate checks for refreshes and writes. Throttle state and opened locations are kept per
 * player and dropped by forget at logout, while shared locations stay in one registry until clear.
 */
package br.com.pelmevex.server.network;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.common.network.MapActionPayload;
import br.com.pelmevex.common.network.MapDataPayload;
import br.com.pelmevex.server.account.BankServerIdentityService;
import br.com.pelmevex.server.group.SharedLocationRegistry;
import br.com.pelmevex.server.map.MapMemoryService;
import br.com.pelmevex.server.persistence.EconomyDatabaseState;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class MapActionPayloadHandler {
    /**
     * Holds per-player request timing, which forget removes at logout.
     */
    private static final MapRequestThrottle THROTTLE = new MapRequestThrottle();
    /**
     * One registry for the whole server, so a token shared by one player can be opened by any
     * other.
     */
    private static final SharedLocationRegistry LOCATIONS = new SharedLocationRegistry();
    /** The shared locations each player has opened, by player and token. */
    private static final Map<UUID, Map<UUID, SharedLocationRegistry.Snapshot>> OPENED = new ConcurrentHashMap<>();

    private MapActionPayloadHandler() {}

    /** A refused refresh gets no answer; sharing and opening count as writes. */
    public static void handle(MapActionPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        UUID id = player.getUUID();
        // The player's level game time, in ticks, is the clock the throttle compares.
        long now = player.serverLevel().getGameTime();
        switch (payload.action()) {
            case REFRESH -> {
                if (THROTTLE.allowRefresh(id, now)) sendMapData(player);
            }
            case SHARE_LOCATION -> {
                if (!THROTTLE.allowWrite(id, now)) return;
                // The token returned by share is sent back in chat so the player can pass it on.
                UUID token = LOCATIONS.share(new SharedLocationRegistry.Snapshot(
                        payload.name(), payload.dimension(), payload.x(), payload.y(), payload.z()));
                player.sendSystemMessage(Component.translatable("message.economia.map.shared", payload.name(), token.toString()));
            }
            case OPEN_LOCATION -> {
                if (!THROTTLE.allowWrite(id, now)) return;
                Optional<SharedLocationRegistry.Snapshot> location = LOCATIONS.open(payload.token());
                if (location.isEmpty()) {
                    player.sendSystemMessage(Component.translatable("message.economia.map.unknown_token"));
                    return;
                }
                // Opening the same token again replaces its entry, so each token appears once per
                // player.
                OPENED.computeIfAbsent(id, ignored -> new ConcurrentHashMap<>()).put(payload.token(), location.get());
                player.sendSystemMessage(Component.translatable("message.economia.map.opened", location.get().name()));
                // Sends fresh data right away, so the opened location shows up without a refresh;
                // this send is not checked against the refresh limit.
                sendMapData(player);
            }
        }
    }

    private static void sendMapData(ServerPlayer player) {
        // A player who has opened nothing gets an empty location list.
        List<MapDataPayload.LocationSummary> locations = OPENED.getOrDefault(player.getUUID(), Map.of()).values().stream()
                .map(location -> new MapDataPayload.LocationSummary(location.name(), location.dimension(), location.x(), location.z()))
                .toList();
        PacketDistributor.sendToPlayer(player, new MapDataPayload(claims(player), locations));
    }

    /** This server's claims that the player's cards reveal; none while the database is down or can't be read. */
    private static List<MapDataPayload.ClaimSummary> claims(ServerPlayer player) {
        if (!EconomyDatabaseState.isAvailable()) return List.of();
        // Computed once before the query, then tested against each claim row to keep only the
        // chunks the player's cards reveal.
        var revealed = MapMemoryService.INSTANCE.revealFor(player);
        try {
            String server = BankServerIdentityService.INSTANCE.current().toString();
            return inTransaction(connection -> {
                // Reads every claim of this server in all dimensions and filters them in memory.
                ResultSet rows = prepare(connection, "SELECT dimension, chunk_x, chunk_z, group_type FROM economy_claims WHERE server_uuid = ?",
                        server).executeQuery();
                var claims = new ArrayList<MapDataPayload.ClaimSummary>();
                while (rows.next()) {
                    var claim = new MapDataPayload.ClaimSummary(rows.getString(1), rows.getInt(2), rows.getInt(3),
                            GroupType.valueOf(rows.getString(4)));
                    // The chunk is passed as a two-element array, x then z.
                    if (revealed.test(claim.dimension(), new long[] {claim.chunkX(), claim.chunkZ()})) claims.add(claim);
                }
                return claims;
            });
        } catch (SQLException exception) {
            // A failed read is logged and yields no claims, so the map still receives its
            // locations.
            PelmeVex.LOGGER.warn("Não foi possível ler as claims do mapa", exception);
            return List.of();
        }
    }

    /** At logout: the player's throttle and opened locations. */
    public static void forget(UUID player) {
        THROTTLE.forget(player);
        OPENED.remove(player);
    }

    /** When the server stops. */
    public static void clear() {
        // Only the shared registry is cleared; each player's opened locations stay until forget.
        LOCATIONS.clear();
    }
}
