// Stand-in for Minecraft's Heightmap.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        /** Above the column's highest block that is not air. */
        WORLD_SURFACE
    }
}
