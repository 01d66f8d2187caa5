/*
 * Chooses which card tiles to send next. A tile is pending when its chunk has no sent version or
 * when that version differs from its updatedAt. Pending keys are ordered by squared chunk distance
 * from the player and cut to limit. sentVersions is only read here, and the caller records what it
 * sent.
 */
package br.com.pelmevex.server.map;

import br.com.pelmevex.common.map.MapReveal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Escolhe os tiles a enviar sem depender de Level: novos ou alterados, os mais próximos do jogador primeiro. */
public final class MapSyncPlanner {
    private MapSyncPlanner() {}

    public static List<Long> nextBatch(
            Map<Long, MapCardData.Tile> tiles,
            Map<Long, Long> sentVersions,
            int playerChunkX,
            int playerChunkZ,
            int limit) {
        List<Long> pending = new ArrayList<>();
        for (var entry : tiles.entrySet()) {
            Long sent = sentVersions.get(entry.getKey());
            if (sent == null || sent != entry.getValue().updatedAt()) pending.add(entry.getKey());
        }

        // With limit 256 and 300 pending, the 256 nearest are copied out.
        if (pending.size() > limit) {
            pending.sort(Comparator.comparingLong(key -> distanceSquared(key, playerChunkX, playerChunkZ)));
            return new ArrayList<>(pending.subList(0, limit));
        }

        pending.sort(Comparator.comparingLong(key -> distanceSquared(key, playerChunkX, playerChunkZ)));
        return pending;
    }

    private static long distanceSquared(long key, int playerChunkX, int playerChunkZ) {
        // Widening to long keeps the squares from overflowing near the world border.
        long dx = MapReveal.chunkX(key) - (long) playerChunkX;
        long dz = MapReveal.chunkZ(key) - (long) playerChunkZ;
        return dx * dx + dz * dz;
    }
}
