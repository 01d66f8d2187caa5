// Stand-in for Minecraft's Biome: the colours it tints grass, foliage and water with.
package net.minecraft.world.level.biome;

public record Biome(int grassColor, int getFoliageColor, int getWaterColor) {
    public int getGrassColor(double x, double z) {
        return grassColor;
    }
}
