/*
 * Stateless helpers for the minimap: snapping zoom to fixed levels, fitting the map's size to the
 * screen, placing it in a corner, and deciding when its data should be refreshed.
 */
package br.com.pelmevex.client.map;

public final class MinimapMath {
    /**
     * Levels ascend; DEFAULT_ZOOM equals the entry at index 4.
     */
    public static final double[] ZOOM_LEVELS = {0.25D, 0.375D, 0.5D, 0.75D, 1.0D, 1.5D, 2.0D, 3.0D, 4.0D};
    public static final double DEFAULT_ZOOM = 1.0D;
    public static final int LABEL_HEIGHT = 11;
    public static final int EFFECT_ROWS_HEIGHT = 52;
    public static final int REFRESH_INTERVAL_TICKS = 30 * 20;
    public static final int REFRESH_DISTANCE_CHUNKS = 16;

    private MinimapMath() {
    }

    public static int nearestLevel(double zoom) {
        int best = 0;
        for (int i = 1; i < ZOOM_LEVELS.length; i++) {
            // Only a strictly closer level replaces the current best, so ties go to the lower
            // index: zoom 0.625 lies between 0.5 and 0.75 and returns the index of 0.5.
            if (Math.abs(ZOOM_LEVELS[i] - zoom) < Math.abs(ZOOM_LEVELS[best] - zoom)) best = i;
        }
        return best;
    }

    public static double step(double zoom, int steps) {
        // Steps are counted from the nearest level and clamped to the table, so step(1.0, 10)
        // returns 4.0 and step(0.3, -1) returns 0.25.
        int index = Math.max(0, Math.min(ZOOM_LEVELS.length - 1, nearestLevel(zoom) + steps));
        return ZOOM_LEVELS[index];
    }

    public static int fittedSize(int size, int screenWidth, int screenHeight, int offsetX, int offsetY) {
        // Room leaves the offset on both sides and the label below; the size never drops under 16,
        // even when the screen is smaller.
        int room = Math.min(screenWidth - 2 * offsetX, screenHeight - 2 * offsetY - LABEL_HEIGHT);
        return Math.max(16, Math.min(size, room));
    }

    public static int[] position(
            MinimapCorner corner,
            int screenWidth,
            int screenHeight,
            int size,
            int offsetX,
            int offsetY,
            boolean effectsShown) {
        boolean right = corner == MinimapCorner.TOP_RIGHT || corner == MinimapCorner.BOTTOM_RIGHT;
        boolean bottom = corner == MinimapCorner.BOTTOM_LEFT || corner == MinimapCorner.BOTTOM_RIGHT;
        int x = right ? screenWidth - offsetX - size : offsetX;
        int y = bottom ? screenHeight - offsetY - LABEL_HEIGHT - size : offsetY;

        if (corner == MinimapCorner.TOP_RIGHT && effectsShown) {
            // With effects shown in the top-right corner, the map moves down by the effect rows,
            // but not past where map and label still fit, and never above offsetY.
            y = Math.min(y + EFFECT_ROWS_HEIGHT, Math.max(offsetY, screenHeight - size - LABEL_HEIGHT));
        }
        return new int[] {x, y};
    }

    public static boolean shouldRefresh(
            boolean everRefreshed,
            boolean sameDimension,
            int ticksSinceRefresh,
            int lastChunkX,
            int lastChunkZ,
            int chunkX,
            int chunkZ) {
        // A refresh is due on the first call, after a dimension change, after 600 ticks, or once
        // the player is 16 or more chunks from the last refresh along either axis.
        if (!everRefreshed || !sameDimension || ticksSinceRefresh >= REFRESH_INTERVAL_TICKS) return true;
        return Math.max(Math.abs(chunkX - lastChunkX), Math.abs(chunkZ - lastChunkZ)) >= REFRESH_DISTANCE_CHUNKS;
    }
}
