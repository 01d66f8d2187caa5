// Stand-in for Minecraft's client: the game, its player and level (null outside a world), options, screen,
// HUD layers and key mappings, and the player it plays on the in-process server.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public final class Minecraft {
    /** The window's size in GUI pixels. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Font font = new Font();
    public final List<LayeredDraw.Layer> layers = new ArrayList<>();
    public final Map<String, KeyMapping> keyMappings = new HashMap<>();
    /** The stand-in's connection: this client's player on the server, which server-bound payloads come from. */
    public ServerPlayer serverPlayer;
    /** The "Reduced Debug Info" option. */
    public boolean reducedDebugInfo;
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final BlockColors blockColors = new BlockColors();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean showOnlyReducedInfo() {
        return reducedDebugInfo;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
