/*
 * Coordinates show when no player exists, such as on menus, or when reduced debug info is off.
 */
package br.com.pelmevex.client.map;

import net.minecraft.client.Minecraft;

/** Vanilla-compatible coordinate visibility for map surfaces. */
public final class CoordinateVisibility {
    private CoordinateVisibility() {
    }

    public static boolean showCoordinates() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player == null || !minecraft.showOnlyReducedInfo();
    }
}
