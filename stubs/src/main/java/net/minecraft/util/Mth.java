// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}
