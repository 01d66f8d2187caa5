/*
 * Turns a MapCardData into a signed file and back again. encode writes the tiles through gzip and
 * builds the file as MAGIC, then a 32-byte HMAC-SHA256 over the card id and the compressed body,
 * then the body. decode checks the length and MAGIC, recomputes the MAC, decompresses with no
 * capacity limit, and then copies only plausible tiles into a new card up to the real capacity.
 * Status tells the caller which of these stages stopped the load.
 */
package br.com.pelmevex.server.map;

import br.com.pelmevex.common.map.MapReveal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Arquivo do cartão: MAGIC + HMAC-SHA256 + corpo gzip. A leitura confere a assinatura
 * e descarta tiles impossíveis.
 */
public final class MapCardFile {
    private static final byte[] MAGIC = "EMC1".getBytes(StandardCharsets.US_ASCII);
    /**
     * This is the HMAC-SHA256 output length, so a file shorter than MAGIC plus 32 bytes cannot
     * hold a signature.
     */
    private static final int MAC_BYTES = 32;
    /** Borda do mundo em chunks (30 milhões de blocos / 16). */
    public static final int MAX_CHUNK_COORDINATE = 1_875_000;
    /** Quanto um tile pode estar no futuro (1 minuto) e ainda ser aceito. */
    public static final long FUTURE_TOLERANCE_TICKS = 20L * 60L;

    /**
     * MISSING comes only from a null file. CORRUPT covers a short file, a wrong MAGIC or an
     * unreadable body, and TAMPERED means the MAC differs. Every status other than OK comes with
     * an empty card and zero drops.
     */
    public enum Status { OK, MISSING, TAMPERED, CORRUPT }

    public record Loaded(Status status, MapCardData data, int droppedTiles) {}

    private MapCardFile() {}

    public static byte[] encode(byte[] key, UUID cardId, MapCardData data) throws IOException {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // Closing the stream finishes the gzip trailer before toByteArray, so the body is
        // complete.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(compressed))) {
            data.write(out);
        }
        byte[] body = compressed.toByteArray();
        ByteArrayOutputStream file = new ByteArrayOutputStream(MAGIC.length + MAC_BYTES + body.length);
        file.write(MAGIC);
        file.write(mac(key, cardId, body));
        file.write(body);
        return file.toByteArray();
    }

    public static Loaded decode(byte[] key, UUID cardId, byte[] file, int capacity, long nowTicks) {
        if (file == null) return new Loaded(Status.MISSING, new MapCardData(), 0);
        if (file.length < MAGIC.length + MAC_BYTES
                || !Arrays.equals(Arrays.copyOf(file, MAGIC.length), MAGIC)) {
            return new Loaded(Status.CORRUPT, new MapCardData(), 0);
        }

        byte[] stored = Arrays.copyOfRange(file, MAGIC.length, MAGIC.length + MAC_BYTES);
        byte[] body = Arrays.copyOfRange(file, MAGIC.length + MAC_BYTES, file.length);
        // The card id is part of the MAC, so a valid file stored under another card's name also
        // fails here.
        if (!MessageDigest.isEqual(stored, mac(key, cardId, body))) {
            return new Loaded(Status.TAMPERED, new MapCardData(), 0);
        }

        MapCardData raw;
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(body)))) {
            // Passing Integer.MAX_VALUE keeps every tile from the file, so the capacity filter
            // below can count what it refuses.
            raw = MapCardData.read(in, Integer.MAX_VALUE);
        } catch (IOException | RuntimeException exception) {
            return new Loaded(Status.CORRUPT, new MapCardData(), 0);
        }

        MapCardData clean = new MapCardData();
        int dropped = 0;
        for (String dimension : raw.dimensions()) {
            for (var tile : raw.tiles(dimension).entrySet()) {
                // A tile is dropped when its date or coordinates are impossible or when the card
                // is full. With capacity 100 and 150 plausible tiles, 50 are dropped, chosen by
                // map iteration order rather than by age.
                if (!plausible(tile.getKey(), tile.getValue(), nowTicks)
                        || !clean.put(dimension, tile.getKey(), tile.getValue(), capacity)) {
                    dropped++;
                }
            }
        }
        return new Loaded(Status.OK, clean, dropped);
    }

    /**
     * The rules are updatedAt in [0, now + 1200] and both coordinates within ±1,875,000. With
     * nowTicks 5000, ticks up to 6200 pass.
     */
    static boolean plausible(long chunkKey, MapCardData.Tile tile, long nowTicks) {
        return tile.updatedAt() >= 0L
                && tile.updatedAt() <= nowTicks + FUTURE_TOLERANCE_TICKS
                && Math.abs(MapReveal.chunkX(chunkKey)) <= MAX_CHUNK_COORDINATE
                && Math.abs(MapReveal.chunkZ(chunkKey)) <= MAX_CHUNK_COORDINATE;
    }

    static byte[] mac(byte[] key, UUID cardId, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            // The 16 big-endian bytes of the UUID go into the MAC before the body.
            mac.update(ByteBuffer.allocate(16)
                    .putLong(cardId.getMostSignificantBits())
                    .putLong(cardId.getLeastSignificantBits())
                    .array());
            return mac.doFinal(body);
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException("HmacSHA256 is not available", exception);
        }
    }
}
