/*
 * Carries one dimension's map tiles, with active and reset flags, and defines how they are packed.
 * The constructor normalises and bounds the tile list. Encode writes the flags, the dimension name
 * and the tile count as plain fields, packs every tile into one flat array and deflates it. Decode
 * reads the same fields, checks the count, inflates exactly count times the per-tile size, then
 * slices the tiles back out. Coordinates are big-endian ints through writeInt and readInt, so both
 * sides use that order.
 */
package br.com.pelmevex.common.network;

import br.com.pelmevex.common.map.MapReveal;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sends map tiles for one dimension. On the wire each tile is its chunk X and Z
 * followed by 192 colour bytes, and all tiles are deflated together.
 */
public record MapMemoryPayload(boolean active, boolean reset, String dimension, List<Tile> tiles)
        implements CustomPacketPayload {
    /**
     * Checked in both the constructor and decode, so the raw tile block never exceeds 512 × 200 =
     * 102,400 bytes.
     */
    public static final int MAX_TILES = 512;
    /**
     * Chunk X int, chunk Z int, then the colour bytes: 4 + 4 + 192 = 200 bytes per tile, the
     * stride that encode and decode both use.
     */
    private static final int TILE_WIRE_BYTES = 4 + 4 + MapReveal.TILE_BYTES;
    /**
     * Cap that decode passes to readByteArray for the compressed block; a longer array is rejected
     * while reading.
     */
    private static final int MAX_COMPRESSED = 103_424;
    public static final Type<MapMemoryPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("economia", "map_memory"));

    public record Tile(int chunkX, int chunkZ, byte[] colors) { }

    /**
     * List.copyOf makes an immutable copy, so later changes to the caller's list can't push it
     * past MAX_TILES after the check, and it throws on a null tile.
     */
    public MapMemoryPayload {
        dimension = dimension == null ? "" : dimension;
        tiles = tiles == null ? List.of() : List.copyOf(tiles);
        if (tiles.size() > MAX_TILES) {
            throw new IllegalArgumentException("Too many map tiles in one payload: " + tiles.size());
        }
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, MapMemoryPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public MapMemoryPayload decode(RegistryFriendlyByteBuf buffer) {
                    boolean active = buffer.readBoolean();
                    boolean reset = buffer.readBoolean();
                    // The 255-character cap matches the one encode writes with.
                    String dimension = buffer.readUtf(255);
                    int count = buffer.readVarInt();
                    // The count is checked before it is multiplied, so count * 200 can't overflow
                    // or go negative, and the inflate buffer stays bounded.
                    if (count < 0 || count > MAX_TILES) {
                        throw new IllegalArgumentException("Invalid map tile count: " + count);
                    }
                    // inflate returns exactly count * TILE_WIRE_BYTES bytes or throws, so every
                    // offset below lies inside raw.
                    byte[] raw = inflate(buffer.readByteArray(MAX_COMPRESSED), count * TILE_WIRE_BYTES);
                    List<Tile> tiles = new ArrayList<>(count);
                    for (int index = 0; index < count; index++) {
                        int offset = index * TILE_WIRE_BYTES;
                        int chunkX = readInt(raw, offset);
                        int chunkZ = readInt(raw, offset + 4);
                        // Each tile gets its own array, so tiles don't share the raw buffer.
                        byte[] colors = new byte[MapReveal.TILE_BYTES];
                        System.arraycopy(raw, offset + 8, colors, 0, colors.length);
                        tiles.add(new Tile(chunkX, chunkZ, colors));
                    }
                    return new MapMemoryPayload(active, reset, dimension, tiles);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, MapMemoryPayload payload) {
                    buffer.writeBoolean(payload.active());
                    buffer.writeBoolean(payload.reset());
                    buffer.writeUtf(payload.dimension(), 255);
                    buffer.writeVarInt(payload.tiles().size());
                    // Each tile's colors must hold at least TILE_BYTES bytes or the copy below
                    // throws; any bytes past that are ignored.
                    byte[] raw = new byte[payload.tiles().size() * TILE_WIRE_BYTES];
                    for (int index = 0; index < payload.tiles().size(); index++) {
                        Tile tile = payload.tiles().get(index);
                        int offset = index * TILE_WIRE_BYTES;
                        writeInt(raw, offset, tile.chunkX());
                        writeInt(raw, offset + 4, tile.chunkZ());
                        System.arraycopy(tile.colors(), 0, raw, offset + 8, MapReveal.TILE_BYTES);
                    }
                    // Deflated even with no tiles, so decode always receives a complete stream.
                    buffer.writeByteArray(deflate(raw));
                }
            };

    @Override
    public Type<MapMemoryPayload> type() {
        return TYPE;
    }

    static byte[] deflate(byte[] raw) {
        // BEST_SPEED trades ratio for time; end() in finally frees the native state even if
        // deflating throws.
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        try {
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, raw.length / 3));
            byte[] chunk = new byte[8192];
            while (!deflater.finished()) out.write(chunk, 0, deflater.deflate(chunk));
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    static byte[] inflate(byte[] compressed, int expected) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(compressed);
            byte[] raw = new byte[expected];
            int read = 0;
            // Stops once expected bytes are in or the stream ends; a zero-byte step that needs
            // more input or a dictionary means the data ran out, so it breaks instead of spinning.
            while (read < expected && !inflater.finished()) {
                int n = inflater.inflate(raw, read, expected - read);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                read += n;
            }
            // No tiles, or a buffer just filled, may leave the stream's end still unread.
            if (read == expected && !inflater.finished()) read += inflater.inflate(new byte[1]);
            // Too few bytes, or data past the expected length (the one-byte read above then adds
            // 1), is rejected. For example, count 2 expects 400 bytes, and a stream of 399 or 401
            // fails.
            if (read != expected || !inflater.finished()) throw new IllegalArgumentException("Malformed map tiles");
            return raw;
        } catch (DataFormatException exception) {
            throw new IllegalArgumentException("Malformed map tiles", exception);
        } finally {
            inflater.end();
        }
    }

    private static void writeInt(byte[] target, int offset, int value) {
        // High byte first, the order readInt expects.
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }

    private static int readInt(byte[] source, int offset) {
        // The & 0xFF masks stop sign extension: bytes 0x00 0x00 0x01 0x80 give 384, not a negative
        // number.
        return ((source[offset] & 0xFF) << 24)
                | ((source[offset + 1] & 0xFF) << 16)
                | ((source[offset + 2] & 0xFF) << 8)
                | (source[offset + 3] & 0xFF);
    }
}
