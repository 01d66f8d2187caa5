// Stand-in for Minecraft's MapColor: the colour a block shows on maps.
package net.minecraft.world.level.material;

/**
 * Map colours that hold only a colour value, without the game's ids.
 */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor PLANT = new MapColor(0x007C00);
    public static final MapColor COLOR_PINK = new MapColor(0xF27FA5);
    public static final MapColor FIRE = new MapColor(0xFF0000);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
