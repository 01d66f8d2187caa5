/*
 * Unit-checks the map card rules with no game running. MapCardFile encodes a card's tiles into a
 * signed file and decodes it against a key, a card id, a capacity and the current tick.
 * MapSyncPlanner picks which tiles to send next. MapCardData.mergeFrom merges one card into
 * another under a capacity. Tiles are built with zeroed payloads, so only their chunk keys and
 * ticks matter.
 */
package br.com.pelmevex.server.map;

import static br.com.pelmevex.common.map.MapReveal.TILE_BYTES;
import static br.com.pelmevex.common.map.MapReveal.chunkKey;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.pelmevex.server.map.MapCardData.Tile;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The card file, sync and merge rules that the game tests don't reach. */
class MapCardRulesTest {
    private static final byte[] KEY = "server-key".getBytes();
    private static final UUID CARD = UUID.randomUUID();
    private static final String OW = "minecraft:overworld";

    /**
     * The payload is all zeros; only the update tick differs between tiles.
     */
    private static Tile tile(long tick) {
        return new Tile(tick, new byte[TILE_BYTES]);
    }

    /**
     * Takes alternating chunk key and tick arguments, e.g. card(k, 10L) holds one tile at tick 10,
     * and uses Integer.MAX_VALUE as capacity so nothing is dropped while building.
     */
    private static MapCardData card(Object... keyTickPairs) {
        MapCardData data = new MapCardData();
        for (int i = 0; i < keyTickPairs.length; i += 2) {
            data.put(OW, (Long) keyTickPairs[i], tile((Long) keyTickPairs[i + 1]), Integer.MAX_VALUE);
        }
        return data;
    }

    @Test
    void refusesFilesThatAreNotThisCardsSignedFile() throws Exception {
        byte[] file = MapCardFile.encode(KEY, CARD, card(chunkKey(0, 0), 10L));
        assertEquals(MapCardFile.Status.CORRUPT, MapCardFile.decode(KEY, CARD, new byte[35], 10, 100).status());
        byte[] badMagic = file.clone();
        // A changed first byte is reported as CORRUPT, not TAMPERED, so the format check comes
        // before the signature check.
        badMagic[0] = 'X';
        assertEquals(MapCardFile.Status.CORRUPT, MapCardFile.decode(KEY, CARD, badMagic, 10, 100).status());
        // The same key with another card id is refused, so a file only decodes for the card it was
        // written for.
        assertEquals(MapCardFile.Status.TAMPERED,
                MapCardFile.decode(KEY, UUID.randomUUID(), file, 10, 100).status());
        assertEquals(MapCardFile.Status.TAMPERED,
                MapCardFile.decode("other-key".getBytes(), CARD, file, 10, 100).status());
    }

    @Test
    void dropsImplausibleTilesAndAppliesCapacityOnLoad() throws Exception {
        long now = 10_000;
        int max = MapCardFile.MAX_CHUNK_COORDINATE;
        long future = chunkKey(1, 0), negative = chunkKey(2, 0), outside = chunkKey(max + 1, 0);
        List<Long> good = List.of(chunkKey(0, 0), chunkKey(max, -max), chunkKey(3, 3));
        // The three good tiles sit on the limits: tick 0, max and −max coordinates, and a tick
        // exactly FUTURE_TOLERANCE_TICKS ahead; each bad one is just past a limit.
        byte[] file = MapCardFile.encode(KEY, CARD, card(
                good.get(0), 0L, good.get(1), now, good.get(2), now + MapCardFile.FUTURE_TOLERANCE_TICKS,
                future, now + MapCardFile.FUTURE_TOLERANCE_TICKS + 1, negative, -1L, outside, now));

        MapCardFile.Loaded loaded = MapCardFile.decode(KEY, CARD, file, 100, now);
        assertEquals(MapCardFile.Status.OK, loaded.status());
        assertEquals(3, loaded.droppedTiles());
        assertEquals(3, loaded.data().size());
        good.forEach(key -> assertNotNull(loaded.data().get(OW, key)));

        // Capacity 2: the three implausible tiles plus one plausible tile over capacity are dropped.
        MapCardFile.Loaded capped = MapCardFile.decode(KEY, CARD, file, 2, now);
        assertEquals(2, capped.data().size());
        // 3 implausible tiles plus 1 plausible tile over capacity 2 makes 4 dropped.
        assertEquals(4, capped.droppedTiles());
    }

    @Test
    void nextBatchSendsNewOrChangedTilesNearestFirstUpToLimit() {
        long near = chunkKey(2, 0), mid = chunkKey(0, 0), far = chunkKey(5, 5), unchanged = chunkKey(3, 1);
        Map<Long, Tile> tiles = Map.of(near, tile(20), mid, tile(5), far, tile(5), unchanged, tile(7));
        // near was sent at 10 but is now at 20, so it is resent; unchanged was sent at its current
        // tick 7 and is skipped; mid and far were never sent.
        Map<Long, Long> sent = Map.of(near, 10L, unchanged, 7L); // near changed since sent
        assertEquals(List.of(near, mid, far), MapSyncPlanner.nextBatch(tiles, sent, 3, 0, 10));
        // The last argument caps the batch, so limit 2 keeps the first two of the same order.
        assertEquals(List.of(near, mid), MapSyncPlanner.nextBatch(tiles, sent, 3, 0, 2));
    }

    @Test
    void mergeAddsNewestFirstAndStillUpdatesWhenFull() {
        long a = chunkKey(0, 0), b = chunkKey(1, 0), c = chunkKey(2, 0), d = chunkKey(3, 0), e = chunkKey(4, 0);
        MapCardData target = card(a, 100L, b, 100L);
        // Capacity 3 leaves room for one new chunk: c (newest) gets it; a is updated after the card is full.
        MapCardData.MergeResult result = target.mergeFrom(card(a, 150L, c, 300L, d, 200L, e, 100L), 3);
        assertEquals(new MapCardData.MergeResult(1, 1, 2), result);
        assertEquals(3, target.size());
        assertNotNull(target.get(OW, c));
        assertNull(target.get(OW, d));
        assertNull(target.get(OW, e));
        assertEquals(150L, target.get(OW, a).updatedAt());
    }
}
