package br.com.pelmevex.server.map;

import br.com.pelmevex.common.map.MapReveal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Conteúdo em memória de um Cartão de Memória, agrupado por dimensão.
 *
 * <p>1 chunk = 192 bytes de cor + o tick em que foi mapeado (para pedir o redesenho
 * depois de muito tempo).
 */
public final class MapCardData {
    /** Versão do formato interno (a leitura recusa versões desconhecidas). */
    public static final int FORMAT_VERSION = 1;

    /** @param updatedAt tick absoluto da overworld em que a amostra foi válida. */
    public record Tile(long updatedAt, byte[] colors) {
        /**
         * Null colors, or any length other than 192, are rejected here, so every stored tile has
         * exactly 192 color bytes.
         */
        public Tile {
            if (colors == null || colors.length != MapReveal.TILE_BYTES) {
                throw new IllegalArgumentException("A map tile has 192 bytes");
            }
        }
    }

    /** Resultado da fusão de outro cartão neste. */
    public record MergeResult(int added, int updated, int skippedFull) {}

    /** dimensão → (chunkKey → tile) */
    private final Map<String, Map<Long, Tile>> dimensions = new HashMap<>();
    /**
     * The tile count across all dimensions, checked against the capacity. Only a new chunk in put
     * changes it; updates leave it unchanged.
     */
    private int size;

    public int size() {
        return size;
    }

    public Tile get(String dimension, long chunkKey) {
        Map<Long, Tile> tiles = dimensions.get(dimension);
        return tiles == null ? null : tiles.get(chunkKey);
    }

    public Set<String> dimensions() {
        return Collections.unmodifiableSet(dimensions.keySet());
    }

    public Map<Long, Tile> tiles(String dimension) {
        Map<Long, Tile> tiles = dimensions.get(dimension);
        return tiles == null ? Map.of() : Collections.unmodifiableMap(tiles);
    }

    /**
     * Grava um tile respeitando a capacidade do cartão. Um chunk existente só é substituído
     * por uma amostra mais recente.
     *
     * @return se conteúdo novo entrou (cartão cheio recusa chunks novos, mas atualiza os existentes).
     */
    public boolean put(String dimension, long chunkKey, Tile tile, int capacity) {
        // The dimension map is created even when the tile is then refused. dimensions() and
        // write() can therefore show a dimension with zero tiles.
        Map<Long, Tile> tiles = dimensions.computeIfAbsent(dimension, ignored -> new HashMap<>());
        Tile existing = tiles.get(chunkKey);
        if (existing != null) {
            // A sample with an equal or older tick is refused, so the stored tile wins ties.
            if (tile.updatedAt() <= existing.updatedAt()) return false;
            tiles.put(chunkKey, tile);
            return true;
        }
        // Capacity applies only to new chunks. A capacity of zero or less refuses every new chunk
        // but still allows updates.
        if (size >= capacity) return false;
        tiles.put(chunkKey, tile);
        size++;
        return true;
    }

    /**
     * Copia para este cartão os tiles de outro, do mais recente ao mais antigo, até a capacidade.
     * Chunks já presentes nunca são perdidos; só são atualizados por amostras mais novas.
     */
    public MergeResult mergeFrom(MapCardData source, int capacity) {
        /** Tile a inserir; o conteúdo de origem não é alterado durante a iteração. */
        record Incoming(String dimension, long key, Tile tile) {}

        List<Incoming> incoming = new ArrayList<>(source.size);
        source.dimensions.forEach((dimension, tiles) -> tiles.forEach((key, tile) ->
                incoming.add(new Incoming(dimension, key, tile))));
        // Newest first, so when capacity runs out the oldest tiles are the ones skipped. Example:
        // an empty card with capacity 2 and incoming ticks 300, 200, 100 adds 300 and 200, and 100
        // counts as skippedFull.
        incoming.sort(Comparator.comparingLong((Incoming value) -> value.tile().updatedAt()).reversed());

        int added = 0;
        int updated = 0;
        int skippedFull = 0;
        for (Incoming value : incoming) {
            // Checked before put so the result can tell an update from an insert. A refused update
            // to an existing chunk is counted nowhere.
            boolean existed = get(value.dimension(), value.key()) != null;
            if (put(value.dimension(), value.key(), value.tile(), capacity)) {
                if (existed) updated++;
                else added++;
            } else if (!existed) {
                skippedFull++;
            }
        }
        return new MergeResult(added, updated, skippedFull);
    }

    /* ------------------------------------------------------------------ formato bruto */

    public void write(DataOutputStream out) throws IOException {
        // The layout is: int version, int dimension count, then per dimension a UTF name and an
        // int tile count, then per tile a long key, a long tick and 192 raw bytes.
        out.writeInt(FORMAT_VERSION);
        out.writeInt(dimensions.size());
        for (var dimension : dimensions.entrySet()) {
            out.writeUTF(dimension.getKey());
            out.writeInt(dimension.getValue().size());
            for (var entry : dimension.getValue().entrySet()) {
                out.writeLong(entry.getKey());
                out.writeLong(entry.getValue().updatedAt());
                out.write(entry.getValue().colors());
            }
        }
    }

    public static MapCardData read(DataInputStream in, int capacity) throws IOException {
        int version = in.readInt();
        if (version != FORMAT_VERSION) {
            throw new IOException("Unknown memory card format " + version);
        }
        MapCardData data = new MapCardData();
        int dimensionCount = in.readInt();
        // Dimensions are capped at 1024, but the tile count is only checked for being negative. A
        // huge count ends in an EOF IOException instead.
        if (dimensionCount < 0 || dimensionCount > 1024) {
            throw new IOException("Corrupt memory card: " + dimensionCount + " dimensions");
        }
        for (int d = 0; d < dimensionCount; d++) {
            String dimension = in.readUTF();
            int count = in.readInt();
            if (count < 0) throw new IOException("Corrupt memory card: negative tile count");
            for (int t = 0; t < count; t++) {
                long key = in.readLong();
                long updatedAt = in.readLong();
                byte[] colors = new byte[MapReveal.TILE_BYTES];
                in.readFully(colors);
                // The put result is ignored. Tiles beyond capacity are dropped silently, and a
                // repeated key keeps only the newer tile.
                data.put(dimension, key, new Tile(updatedAt, colors), capacity);
            }
        }
        return data;
    }
}
