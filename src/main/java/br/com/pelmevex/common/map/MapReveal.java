package br.com.pelmevex.common.map;

/** A matemática do mapa, sem acesso ao mundo: chaves de pedaço, o raio "vivo" ao redor do jogador e
 * a leitura/escrita de cores nas miniaturas de {@link MapReveal#TILE_BYTES} bytes. */
public final class MapReveal {
    /** Pedaços a até esta distância (em chunks) do jogador, em cada eixo, contam como vivos. */
    public static final int LIVE_RADIUS_CHUNKS = 4;

    /** Uma grade de 8×8 amostras por pedaço na miniatura. */
    public static final int TILE_SAMPLES = 8;

    /** RGB por amostra. */
    public static final int TILE_BYTES = TILE_SAMPLES * TILE_SAMPLES * 3;

    private MapReveal() {
    }

    /** Este pedaço está dentro do raio vivo ao redor do pedaço do jogador? */
    public static boolean live(int playerChunkX, int playerChunkZ, int chunkX, int chunkZ) {
        // The range is inclusive on both axes. A radius of 4 gives a 9×9 square of 81 live chunks.
        return Math.abs(chunkX - playerChunkX) <= LIVE_RADIUS_CHUNKS
                && Math.abs(chunkZ - playerChunkZ) <= LIVE_RADIUS_CHUNKS;
    }

    public static long chunkKey(int chunkX, int chunkZ) {
        // Masking stops a negative X from sign-extending into the Z half. For example,
        // chunkKey(-1, 2) is 0x00000002_FFFFFFFF, which decodes back to -1 and 2.
        return (chunkX & 0xFFFFFFFFL) | ((chunkZ & 0xFFFFFFFFL) << 32);
    }

    public static int chunkX(long key) {
        return (int) key;
    }

    public static int chunkZ(long key) {
        return (int) (key >>> 32);
    }

    public static int color(byte[] tile, int sampleX, int sampleZ) {
        // Samples are stored row-major by Z, and both coordinates must be 0..7. Sample (7,7)
        // starts at byte 189 of 192.
        int index = (sampleZ * TILE_SAMPLES + sampleX) * 3;
        return ((tile[index] & 0xFF) << 16) | ((tile[index + 1] & 0xFF) << 8) | (tile[index + 2] & 0xFF);
    }

    public static void setColor(byte[] tile, int sampleX, int sampleZ, int rgb) {
        int index = (sampleZ * TILE_SAMPLES + sampleX) * 3;
        // Only the low 24 bits are stored, so any alpha is dropped.
        tile[index] = (byte) (rgb >> 16);
        tile[index + 1] = (byte) (rgb >> 8);
        tile[index + 2] = (byte) rgb;
    }
}
