/*
 * Full-screen GPS map. Each frame draws the latest map data the server sent, the player marker and
 * the names of shared locations. The view is centred on the player's position plus a pan offset
 * changed by dragging, and scrolling steps the zoom. The bottom bar sends MapActionPayloads to
 * share the current block position or to open a location by token. Opening the screen asks for
 * fresh data around the player's chunk.
 */
package br.com.pelmevex.client.screen;

import br.com.pelmevex.client.map.CoordinateVisibility;
import br.com.pelmevex.client.map.EconomyMapRenderer;
import br.com.pelmevex.client.map.MinimapMath;
import br.com.pelmevex.client.network.ClientMapDataHandler;
import br.com.pelmevex.common.network.MapAction;
import br.com.pelmevex.common.network.MapActionPayload;
import br.com.pelmevex.common.network.MapDataPayload;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The GPS map, maximized: centred on the player until dragged, zoomed by the mouse wheel through
 * the minimap's zoom levels. The bar below names and shares the player's spot, or opens a shared
 * location by its token.
 */
public final class EconomyMapScreen extends Screen {
    private static final int BAR_HEIGHT = 24;
    private static final UUID NO_TOKEN = new UUID(0L, 0L);

    private final EconomyMapRenderer renderer = new EconomyMapRenderer();
    private double zoom = MinimapMath.DEFAULT_ZOOM;
    /**
     * The pan is measured in blocks and added to the player's live position, so the map keeps
     * following the player while keeping the dragged offset.
     */
    private double panX;
    private double panZ;
    private EditBox name;
    private EditBox token;

    public EconomyMapScreen() {
        super(Component.translatable("screen.economia.map"));
    }

    @Override
    protected void init() {
        // The bar's widgets sit 2 pixels below the top of the 24-pixel strip that the map viewport
        // leaves free.
        int y = height - BAR_HEIGHT + 2;
        name = addRenderableWidget(new EditBox(font, 4, y, 120, 20, Component.translatable("screen.economia.map.name")));
        name.setMaxLength(MapActionPayload.MAX_NAME_LENGTH);
        addRenderableWidget(Button.builder(Component.translatable("screen.economia.map.share"), button -> share())
                .bounds(128, y, 60, 20).build());
        token = addRenderableWidget(new EditBox(font, width - 248, y, 180, 20, Component.translatable("screen.economia.map.token")));
        // 36 characters fits the text form of a UUID: 32 hex digits and 4 hyphens.
        token.setMaxLength(36);
        addRenderableWidget(Button.builder(Component.translatable("screen.economia.map.open"), button -> open())
                .bounds(width - 64, y, 60, 20).build());
        // init also runs again after a resize, which sends another REFRESH. Until the reply
        // arrives, latest() may still hold older or empty data.
        send(MapAction.REFRESH, "", minecraft.player.chunkPosition().x, 0, minecraft.player.chunkPosition().z, NO_TOKEN);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        LocalPlayer player = minecraft.player;
        graphics.fill(0, 0, width, height, 0xFF101417);
        // The viewport stops BAR_HEIGHT above the bottom, so the map never draws under the bar.
        EconomyMapRenderer.Viewport view = new EconomyMapRenderer.Viewport(
                0, 0, width, height - BAR_HEIGHT, player.getX() + panX, player.getZ() + panZ, zoom);
        MapDataPayload data = ClientMapDataHandler.latest();
        renderer.drawBase(graphics, minecraft, view, data);
        renderer.drawPlayer(graphics, minecraft, view);
        for (MapDataPayload.LocationSummary location : data.locations()) {
            int x = view.toScreenX(location.x());
            int y = view.toScreenY(location.z());
            // A label is drawn only for a location in the player's current dimension whose
            // projected point falls inside the viewport.
            if (location.dimension().equals(EconomyMapRenderer.dimension(minecraft)) && view.contains(x, y)) {
                graphics.drawString(font, location.name(), x + 6, y - 4, 0xFFFFD54F);
            }
        }
        graphics.drawCenteredString(font, title, width / 2, 4, 0xFFE4ECEF);
        if (CoordinateVisibility.showCoordinates()) {
            graphics.drawString(font, "X " + Mth.floor(player.getX()) + "  Z " + Mth.floor(player.getZ()), 4, 4, 0xFFE4ECEF);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // signum turns any scroll amount into -1, 0 or 1, so one wheel notch moves exactly one
        // zoom level.
        zoom = MinimapMath.step(zoom, (int) Math.signum(scrollY));
        return true;
    }

    /** Dragging moves the map with the mouse. */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dividing by zoom turns pixels into blocks: at zoom 2, a 10-pixel drag to the right moves
        // the centre 5 blocks left, so the map follows the mouse.
        panX -= dragX / zoom;
        panZ -= dragY / zoom;
        return true;
    }

    private void share() {
        BlockPos pos = minecraft.player.blockPosition();
        send(MapAction.SHARE_LOCATION, name.getValue(), pos.getX(), pos.getY(), pos.getZ(), NO_TOKEN);
    }

    /** A malformed token is refused here; the server refuses an unknown one. */
    private void open() {
        try {
            // The text is trimmed first; UUID.fromString throws IllegalArgumentException for
            // anything malformed.
            send(MapAction.OPEN_LOCATION, "", 0, 0, 0, UUID.fromString(token.getValue().trim()));
        } catch (IllegalArgumentException malformed) {
            minecraft.player.displayClientMessage(Component.translatable("message.economia.map.bad_token"), false);
        }
    }

    private void send(MapAction action, String text, int x, int y, int z, UUID tokenId) {
        // Every action carries the player's current dimension, so shared or looked-up locations
        // belong to it.
        PacketDistributor.sendToServer(new MapActionPayload(action, text, EconomyMapRenderer.dimension(minecraft), x, y, z, tokenId));
    }
}
