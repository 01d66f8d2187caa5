package br.com.pelmevex.server.map;

import br.com.pelmevex.common.gps.GpsPresence;
import br.com.pelmevex.common.item.GpsItem;
import br.com.pelmevex.common.item.MemoryCardItem;
import br.com.pelmevex.common.map.MapReveal;
import br.com.pelmevex.common.network.MapMemoryPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Grava no cartão do GPS os chunks carregados ao redor do jogador e sincroniza os tiles com o
 * cliente. Roda uma vez por segundo por jogador, com orçamento pequeno, e só amostra chunks já carregados.
 */
public final class MapMemoryService {
    /**
     * Shared singleton with unsynchronized maps; it is driven from the server tick.
     */
    public static final MapMemoryService INSTANCE = new MapMemoryService();

    /** Orçamento por jogador/segundo. Chunk não carregado é ignorado. */
    public static final int RECORDS_PER_SECOND = 24;
    /** Tiles enviados por ciclo (1×/s), os mais próximos do jogador primeiro. */
    public static final int SENDS_PER_SECOND = 256;
    /** Idade (1 min) a partir da qual um chunk já gravado é amostrado de novo. */
    public static final long REDRAW_AFTER_TICKS = 20L * 60L;

    /** Quadrado 9×9 ao redor do jogador, do mais próximo ao mais distante. */
    private static final List<int[]> OFFSETS_NEAREST_FIRST = offsets();

    private static final class SyncState {
        final UUID card;
        final String dimension;
        /** Versão enviada por chunk; evita reenviar o tile quando ela não mudou. */
        final Map<Long, Long> sent = new HashMap<>();

        SyncState(UUID card, String dimension) {
            this.card = card;
            this.dimension = dimension;
        }
    }

    private final Map<UUID, SyncState> syncs = new HashMap<>();

    private MapMemoryService() {}

    /** Executa no tick; cada jogador tem fase estável para espalhar o custo sem processar todos juntos. */
    public void tick(MinecraftServer server) {
        long tick = server.getTickCount();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Each player runs once every 20 ticks, phased by entity id: id 7 runs when tick % 20
            // == 13. floorMod keeps the phase valid for negative sums.
            if (Math.floorMod(tick + player.getId(), 20L) == 0L) {
                // Overworld game time stamps tiles in every dimension, matching the tick meaning
                // that Tile and the file check use.
                process(player, server.overworld().getGameTime());
            }
        }
    }

    /** Fluxo completo de um jogador: grava no cartão ativo e sincroniza. */
    public void process(ServerPlayer player, long now) {
        UUID card = activeCard(player);
        String dimension = player.serverLevel().dimension().location().toString();
        if (card != null) record(player, card, dimension, now);
        // Sync also runs without a card, so the client is told to drop the memory map.
        sync(player, card, dimension);
    }

    /** Id do cartão inserido no GPS do jogador, ou null sem GPS ou sem cartão. */
    public UUID activeCard(ServerPlayer player) {
        ItemStack gps = GpsPresence.findGps(player);
        if (gps.isEmpty()) return null;
        ItemStack card = GpsItem.card(gps);
        if (card.isEmpty()) return null;

        UUID id = MemoryCardItem.id(card);
        if (id == null) {
            // Definir o id altera o componente do cartão; grava o cartão de volta no GPS.
            id = MemoryCardItem.ensureId(card);
            GpsItem.setCard(gps, card);
        }
        return id;
    }

    /**
     * Predicado de revelação por chunk: a área viva ao redor do jogador na dimensão dele ou,
     * fora dela, os chunks gravados no cartão ativo.
     */
    public BiPredicate<String, long[]> revealFor(ServerPlayer player) {
        int playerChunkX = player.chunkPosition().x;
        int playerChunkZ = player.chunkPosition().z;
        String playerDimension = player.serverLevel().dimension().location().toString();
        UUID card = activeCard(player);
        // The card and player position are captured once. The predicate reflects the moment it was
        // built, and loading the card here also refreshes its cache timestamp.
        MapCardData data = card == null ? null : MapCardStore.INSTANCE.card(card);
        return (dimension, chunk) -> {
            // Coordinates are narrowed from long to int; values outside the int range wrap.
            int chunkX = (int) chunk[0];
            int chunkZ = (int) chunk[1];
            if (dimension.equals(playerDimension) && MapReveal.live(playerChunkX, playerChunkZ, chunkX, chunkZ)) {
                return true;
            }
            return data != null && data.get(dimension, MapReveal.chunkKey(chunkX, chunkZ)) != null;
        };
    }

    public void forget(UUID player) {
        syncs.remove(player);
    }

    public void clear() {
        syncs.clear();
    }

    private void record(ServerPlayer player, UUID card, String dimension, long now) {
        ServerLevel level = player.serverLevel();
        MapCardData data = MapCardStore.INSTANCE.card(card);
        int capacity = MapCardStore.capacity();
        int playerChunkX = player.chunkPosition().x;
        int playerChunkZ = player.chunkPosition().z;
        int budget = RECORDS_PER_SECOND;
        boolean changed = false;

        for (int[] offset : OFFSETS_NEAREST_FIRST) {
            if (budget <= 0) break;
            int chunkX = playerChunkX + offset[0];
            int chunkZ = playerChunkZ + offset[1];
            // Unloaded chunks are skipped without spending budget, so only loaded chunks are ever
            // sampled.
            if (!level.hasChunk(chunkX, chunkZ)) continue;
            long key = MapReveal.chunkKey(chunkX, chunkZ);
            MapCardData.Tile existing = data.get(dimension, key);
            // Tiles younger than 1200 ticks are skipped for free. A tile stamped 5000 is skipped
            // at 6100 and resampled from 6200.
            if (existing != null && now - existing.updatedAt() < REDRAW_AFTER_TICKS) continue;

            budget--; // conta também as amostras que não entram no cartão
            // On a full card, new chunks are still sampled and then refused, spending budget on
            // every cycle.
            if (data.put(dimension, key, new MapCardData.Tile(now, MapTileSampler.sample(level, chunkX, chunkZ)), capacity)) {
                changed = true;
            }
        }
        // markDirty reaches the card because card() above put it in the cache when a world is
        // open.
        if (changed) MapCardStore.INSTANCE.markDirty(card);
    }

    /** Envia ao cliente os tiles do cartão na dimensão atual ainda não enviados ou alterados. */
    private void sync(ServerPlayer player, UUID card, String dimension) {
        SyncState state = syncs.get(player.getUUID());
        // On losing the card, the state is dropped and one empty clearing payload is sent. The
        // state is then null, so this is not repeated.
        if (card == null) {
            if (state != null) {
                syncs.remove(player.getUUID());
                PacketDistributor.sendToPlayer(player, new MapMemoryPayload(false, true, dimension, List.of()));
            }
            return;
        }

        // A different card or dimension starts a fresh sent map, so every tile is resent.
        boolean reset = state == null || !state.card.equals(card) || !state.dimension.equals(dimension);
        if (reset) {
            state = new SyncState(card, dimension);
            syncs.put(player.getUUID(), state);
        }

        Map<Long, MapCardData.Tile> tiles = MapCardStore.INSTANCE.card(card).tiles(dimension);
        List<Long> batch = MapSyncPlanner.nextBatch(tiles, state.sent,
                player.chunkPosition().x, player.chunkPosition().z, SENDS_PER_SECOND);
        // After a reset the payload goes out even with no tiles, so the client discards the
        // previous set.
        if (batch.isEmpty() && !reset) return;

        List<MapMemoryPayload.Tile> out = new ArrayList<>(batch.size());
        for (long key : batch) {
            MapCardData.Tile tile = tiles.get(key);
            out.add(new MapMemoryPayload.Tile(MapReveal.chunkX(key), MapReveal.chunkZ(key), tile.colors()));
            // Stores the tick that was sent. A later sample with a different tick is queued again
            // by the planner.
            state.sent.put(key, tile.updatedAt());
        }
        PacketDistributor.sendToPlayer(player, new MapMemoryPayload(true, reset, dimension, out));
    }

    private static List<int[]> offsets() {
        List<int[]> offsets = new ArrayList<>();
        // Radius 4 gives 81 offsets, but RECORDS_PER_SECOND caps samples per cycle at 24.
        int radius = MapReveal.LIVE_RADIUS_CHUNKS;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) offsets.add(new int[] {dx, dz});
        }
        // List.sort is stable, so offsets at equal distance keep their dx, then dz, order.
        offsets.sort(Comparator.comparingInt(offset -> offset[0] * offset[0] + offset[1] * offset[1]));
        return List.copyOf(offsets);
    }
}
