/*
 * Static client-side store of chunk colour tiles from MapMemoryPayload messages, keyed by
 * MapReveal.chunkKey and bound to a single dimension string; tile and tiles answer only while
 * active and for that dimension, otherwise null or an empty map.
 */
package br.com.pelmevex.client.map;

import br.com.pelmevex.common.map.MapReveal;
import br.com.pelmevex.common.network.MapMemoryPayload;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClientMapMemory {
    private static final Map<Long, byte[]> TILES = new HashMap<>();
    private static String dimension = "";
    private static boolean active;

    private ClientMapMemory() {
    }

    /**
     * A reset clears before storing, so it replaces instead of merging; an inactive payload drops
     * every tile, and a later tile overwrites any equal key.
     */
    public static void accept(MapMemoryPayload payload) {
        if (payload.reset()) TILES.clear();
        active = payload.active();
        dimension = payload.dimension();
        if (!active) {
            TILES.clear();
            return;
        }
        for (MapMemoryPayload.Tile tile : payload.tiles()) {
            TILES.put(MapReveal.chunkKey(tile.chunkX(), tile.chunkZ()), tile.colors());
        }
    }

    public static byte[] tile(String currentDimension, int chunkX, int chunkZ) {
        return active && dimension.equals(currentDimension) ? TILES.get(MapReveal.chunkKey(chunkX, chunkZ)) : null;
    }

    public static Map<Long, byte[]> tiles(String currentDimension) {
        return active && dimension.equals(currentDimension) ? Collections.unmodifiableMap(TILES) : Map.of();
    }

    public static void clear() {
        TILES.clear();
        active = false;
        dimension = "";
    }
}
