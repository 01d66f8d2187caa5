package br.com.pelmevex.client;

import br.com.pelmevex.client.config.EconomyClientConfig;
import br.com.pelmevex.client.map.ClientMapMemory;
import br.com.pelmevex.client.map.CoordinateVisibility;
import br.com.pelmevex.client.map.EconomyMapRenderer;
import br.com.pelmevex.client.map.MinimapCorner;
import br.com.pelmevex.client.map.MinimapMath;
import br.com.pelmevex.client.network.ClientMapDataHandler;
import br.com.pelmevex.client.screen.EconomyMapScreen;
import br.com.pelmevex.common.gps.GpsPresence;
import br.com.pelmevex.common.network.MapAction;
import br.com.pelmevex.common.network.MapActionPayload;

import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A square minimap in a screen corner while the player's Curios GPS slot holds the GPS item (or,
 * optionally, while it is held in a hand). It is hidden with the GUI, while the debug screen is
 * shown and while the {@code EconomyMapScreen} is open. Drawn through {@link EconomyMapRenderer},
 * the same renderer the maximized map uses.
 *
 * <p>The zoom keys step the zoom level; the display settings live in {@link EconomyClientConfig}.
 */
public final class GpsMinimapHud {
    public static final ResourceLocation LAYER_ID = ResourceLocation.fromNamespaceAndPath("economia", "gps_minimap");

    /** Interval, in ticks, at which the cached terrain is cleared. */
    private static final int TERRAIN_REFRESH_TICKS = 100;

    private static final EconomyMapRenderer RENDERER = new EconomyMapRenderer();

    /**
     * Tick-side state that render reads. visible is recomputed every tick; the rest tracks when
     * terrain was last cleared and when map data was last requested.
     */
    private static boolean visible;
    private static boolean everRefreshed;
    private static int ticksSinceRefresh;
    private static int ticksSinceTerrainClear;
    private static int lastRefreshChunkX;
    private static int lastRefreshChunkZ;
    private static String lastDimension = "";

    private GpsMinimapHud() {
    }

    public static void registerLayer(RegisterGuiLayersEvent event) {
        event.registerAboveAll(LAYER_ID, GpsMinimapHud::render);
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // The hand check only counts when showWhenHeld is on; the Curios slot check counts
        // regardless.
        visible = player != null && minecraft.level != null && EconomyClientConfig.MINIMAP_ENABLED.get()
                && (GpsPresence.inCuriosSlot(player)
                || (EconomyClientConfig.MINIMAP_SHOW_WHEN_HELD.get() && GpsPresence.inHand(player)));

        // Consumed unconditionally: zoom keys must never queue up while the minimap is hidden.
        int zoomSteps = 0;
        while (ModKeyMappings.MINIMAP_ZOOM_IN.consumeClick()) {
            zoomSteps++;
        }
        while (ModKeyMappings.MINIMAP_ZOOM_OUT.consumeClick()) {
            zoomSteps--;
        }
        if (!visible) {
            return;
        }
        if (zoomSteps != 0) {
            // Clicks are summed first, so zoom in and out in the same tick cancel. For example,
            // two in and one out make a single step in.
            double zoom = MinimapMath.step(EconomyClientConfig.MINIMAP_ZOOM.get(), zoomSteps);
            EconomyClientConfig.MINIMAP_ZOOM.set(zoom);
            // Saving writes the zoom to the client config file, so it survives a restart.
            EconomyClientConfig.MINIMAP_ZOOM.save();
        }

        String dimension = EconomyMapRenderer.dimension(minecraft);
        boolean dimensionChanged = !dimension.equals(lastDimension);
        // The counter rises before the check, so terrain clears on every 100th tick. A dimension
        // change clears it at once and restarts the count.
        ticksSinceTerrainClear++;
        if (dimensionChanged || ticksSinceTerrainClear >= TERRAIN_REFRESH_TICKS) {
            RENDERER.clearTerrain();
            ticksSinceTerrainClear = 0;
        }

        // Ask the server for fresh map data whenever MinimapMath decides a refresh is due.
        ticksSinceRefresh++;
        int chunkX = player.chunkPosition().x;
        int chunkZ = player.chunkPosition().z;
        // The argument is true when the dimension is the same as last tick, so a dimension change
        // is passed on as a lost continuity.
        if (MinimapMath.shouldRefresh(everRefreshed, !dimensionChanged, ticksSinceRefresh,
                lastRefreshChunkX, lastRefreshChunkZ, chunkX, chunkZ)) {
            // Sends the player's current chunk as the refresh point; the text and UUID fields are
            // not filled.
            PacketDistributor.sendToServer(new MapActionPayload(MapAction.REFRESH,
                    "", "", chunkX, 0, chunkZ, new UUID(0L, 0L)));
            everRefreshed = true;
            ticksSinceRefresh = 0;
            lastRefreshChunkX = chunkX;
            lastRefreshChunkZ = chunkZ;
        }
        // Updated only after both checks, so each compares against the previous tick's dimension.
        lastDimension = dimension;
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // With everRefreshed false, the next session's first visible tick counts as its first
        // refresh.
        visible = false;
        everRefreshed = false;
        lastDimension = "";
        RENDERER.clearTerrain();
        // Full local map state resets with the minimap: a different world or server must never
        // be served over what this one left cached.
        ClientMapDataHandler.clear();
        ClientMapMemory.clear();
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // visible comes from the last tick. GUI hiding, the debug screen and the open screen are
        // checked every frame because they can change between ticks.
        if (!visible || player == null || minecraft.level == null || minecraft.options.hideGui
                || minecraft.getDebugOverlay().showDebugScreen()
                || minecraft.screen instanceof EconomyMapScreen) {
            return;
        }

        int offsetX = EconomyClientConfig.MINIMAP_OFFSET_X.get();
        int offsetY = EconomyClientConfig.MINIMAP_OFFSET_Y.get();
        MinimapCorner corner = EconomyClientConfig.MINIMAP_CORNER.get();
        // The configured size shrinks to fit the window at the current offsets.
        int size = MinimapMath.fittedSize(EconomyClientConfig.MINIMAP_SIZE.get(),
                graphics.guiWidth(), graphics.guiHeight(), offsetX, offsetY);
        // TOP_RIGHT uses this to move below the effect icons while any are shown.
        boolean effectsShown = player.getActiveEffects().stream().anyMatch(MobEffectInstance::showIcon);
        int[] position = MinimapMath.position(corner, graphics.guiWidth(), graphics.guiHeight(),
                size, offsetX, offsetY, effectsShown);
        int x = position[0];
        int y = position[1];

        // Two-layer frame around the map area, then the map background.
        graphics.fill(x - 2, y - 2, x + size + 2, y + size + 2, 0xFF0B1A22);
        graphics.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF4F6B78);
        graphics.fill(x, y, x + size, y + size, 0xFF101417);

        // Interpolating between the previous and current tick positions keeps the map scrolling
        // smoothly at frame rates above the tick rate.
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        double centerX = Mth.lerp(partialTick, player.xo, player.getX());
        double centerZ = Mth.lerp(partialTick, player.zo, player.getZ());
        EconomyMapRenderer.Viewport viewport = new EconomyMapRenderer.Viewport(
                x, y, x + size, y + size, centerX, centerZ, EconomyClientConfig.MINIMAP_ZOOM.get());

        RENDERER.drawBase(graphics, minecraft, viewport, ClientMapDataHandler.latest());
        EconomyMapRenderer.drawPlayerMarker(graphics, viewport.centerScreenX(),
                viewport.centerScreenY(), player.getViewYRot(partialTick));

        // North is always up; the player's heading shows on the rotated marker.
        graphics.drawCenteredString(minecraft.font, "N", x + size / 2, y + 2, 0xFFE4ECEF);

        if (CoordinateVisibility.showCoordinates()) {
            // Floor rather than truncation, so x = -0.5 shows as -1, the block the player stands
            // in.
            String coordinates = "X " + Mth.floor(player.getX()) + "  Z " + Mth.floor(player.getZ());
            graphics.drawCenteredString(minecraft.font, coordinates, x + size / 2, y + size + 3, 0xFFE4ECEF);
        }
    }
}
