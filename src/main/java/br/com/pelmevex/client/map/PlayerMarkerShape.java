/*
 * Pixel offsets for the player marker are built once when the class loads. FILL is a round body
 * plus a triangular tip on +X, and OUTLINE is every pixel touching FILL, diagonals included, that
 * is not itself filled. drawPlayerMarker draws OUTLINE, then FILL, then the origin pixel, all
 * rotated by rotationDegrees.
 */
package br.com.pelmevex.client.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Pixel shape of the player arrow marker, pointing along +X. */
public final class PlayerMarkerShape {
    public static final int[][] FILL = fill();
    public static final int[][] OUTLINE = outline(FILL);

    private PlayerMarkerShape() {
    }

    /** Minecraft reports south as yaw 0, which is +Y on the map; the arrow points along +X, hence the quarter turn. */
    public static float rotationDegrees(float yawDegrees) {
        return yawDegrees + 90.0F;
    }

    private static int[][] fill() {
        List<int[]> pixels = new ArrayList<>();
        for (int y = -3; y <= 3; y++) {
            for (int x = -3; x <= 3; x++) {
                // Keeps pixels with x * x + y * y at most 10: (3, 1) is in at 10, (3, 2) is out at
                // 13.
                if (x * x + y * y <= 10) pixels.add(new int[] {x, y});
            }
        }
        for (int x = 5; x <= 8; x++) {
            // The tip is 7 pixels tall at x = 5 and narrows by one pixel per side each column to a
            // single pixel at x = 8.
            int half = 8 - x;
            for (int y = -half; y <= half; y++) pixels.add(new int[] {x, y});
        }
        return pixels.toArray(new int[0][]);
    }

    private static int[][] outline(int[][] fill) {
        Set<Long> inside = new HashSet<>();
        for (int[] pixel : fill) inside.add(pack(pixel[0], pixel[1]));

        // The linked set drops neighbours shared by several fill pixels while keeping first-seen
        // order.
        Set<Long> outline = new LinkedHashSet<>();
        for (int[] pixel : fill) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    long key = pack(pixel[0] + dx, pixel[1] + dy);
                    if (!inside.contains(key)) outline.add(key);
                }
            }
        }

        int[][] pixels = new int[outline.size()][];
        int i = 0;
        for (long key : outline) {
            pixels[i++] = new int[] {(int) (key >> 32), (int) key};
        }
        return pixels;
    }

    private static long pack(int x, int y) {
        // x goes in the high 32 bits and y in the low 32; masking y stops a negative y from
        // sign-extending over x, and the shift and cast in outline recover both.
        return ((long) x << 32) | ((long) y & 0xFFFFFFFFL);
    }
}
