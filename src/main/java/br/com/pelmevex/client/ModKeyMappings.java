/*
 * Declares the two minimap zoom key bindings as shared static fields, so client code can read
 * their presses from anywhere. register adds them to the game's key list once PelmeVexClient hooks
 * it to the mod-bus registration event.
 */
package br.com.pelmevex.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/** The mod's key binds: the minimap zoom, on the numeric keypad's + and - by default. */
public final class ModKeyMappings {
    /**
     * One category translation key groups both bindings under a single heading in the controls
     * screen.
     */
    private static final String CATEGORY = "key.categories.economia";

    public static final KeyMapping MINIMAP_ZOOM_IN = new KeyMapping(
            "key.economia.minimap_zoom_in", InputConstants.Type.KEYSYM, InputConstants.KEY_ADD, CATEGORY);
    public static final KeyMapping MINIMAP_ZOOM_OUT = new KeyMapping(
            "key.economia.minimap_zoom_out", InputConstants.Type.KEYSYM, InputConstants.KEY_SUBTRACT, CATEGORY);

    private ModKeyMappings() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(MINIMAP_ZOOM_IN);
        event.register(MINIMAP_ZOOM_OUT);
    }
}
