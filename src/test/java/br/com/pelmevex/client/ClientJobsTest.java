/*
 * Drives a real client through the launcher's text commands to check the GPS map features:
 * remembered card tiles on the map screen, the minimap and its saved config, zoom and pan on the
 * map screen, and sharing locations by token. play swaps System.out to capture what the player is
 * told. pixel reads colours back from a saved screenshot. Each test starts its own Main and ends
 * with "logout", which the assertions show clears the map memory and map data. Tests that check
 * config delete the file first so they start from the defaults.
 */
package br.com.pelmevex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.client.config.EconomyClientConfig;
import br.com.pelmevex.client.map.ClientMapMemory;
import br.com.pelmevex.client.network.ClientMapDataHandler;
import br.com.pelmevex.client.screen.EconomyMapScreen;
import br.com.pelmevex.common.gps.GpsPresence;
import br.com.pelmevex.common.item.GpsItem;
import br.com.pelmevex.common.map.MapReveal;
import br.com.pelmevex.common.network.MapAction;
import br.com.pelmevex.common.network.MapActionPayload;
import br.com.pelmevex.common.network.MapDataPayload;
import br.com.pelmevex.registry.ModItems;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The client jobs, each played through the client launcher as a player would. */
class ClientJobsTest {
    /**
     * Colour the tests expect at the minimap's corner probe; any other colour there means the
     * minimap was not drawn.
     */
    private static final int FRAME = 0xFF0B1A22;
    /**
     * The client config file under the run directory; tests delete it for defaults, then read and
     * edit it to check what is saved and read back.
     */
    private static final Path CONFIG = Main.RUN.resolve("config/economia-client.toml");
    private final Minecraft minecraft = Minecraft.getInstance();

    /** Plays the commands and gives back what the player was shown. */
    static String play(Main client, String... commands) {
        // Keeps the real stream so the finally block can put it back even when a command throws;
        // otherwise later output would vanish into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true));
        try {
            for (String command : commands) client.run(command);
        } finally {
            System.setOut(out);
        }
        // Everything printed while these commands ran, so a single click's reply compares exactly,
        // e.g. "Sent.\n".
        return shown.toString();
    }

    /**
     * Each call overwrites the same screenshots/test.png, so a frame must be read before the next
     * one is saved.
     */
    private static BufferedImage frame(Main client) throws IOException {
        play(client, "frame test.png");
        return ImageIO.read(Main.RUN.resolve("screenshots/test.png").toFile());
    }

    /** The colour at a GUI point of the frame the client saves. */
    static int pixel(Main client, int x, int y) throws IOException {
        // Each GUI unit covers two frame pixels, so GUI (372, 4) is read at frame pixel (745, 9),
        // the second pixel of its 2×2 block.
        return frame(client).getRGB(x * 2 + 1, y * 2 + 1);
    }

    @Test
    void cardTilesReachTheClientAndTheMapDrawsRememberedChunksBeyondTheLiveOnes() throws IOException {
        Files.deleteIfExists(CONFIG);
        Main client = new Main();
        play(client, "curios gps economia:gps");
        // Puts a memory card into the GPS worn in the curios slot, so chunks seen from here on are
        // written to the card and reach the client as tiles.
        GpsItem.setCard(GpsPresence.findGps(minecraft.serverPlayer), new ItemStack(ModItems.MEMORY_CARD.get()));
        // Walking 200 blocks east leaves chunk 0 outside the live range, and one wheel notch down
        // on the map screen moves its zoom from 1 to 0.75.
        play(client, "wait 5", "walk 200.5 0.5", "give economia:gps", "use", "scroll 240 120 -1");
        assertInstanceOf(EconomyMapScreen.class, minecraft.screen);
        byte[] start = ClientMapMemory.tile("minecraft:overworld", 0, 0);
        assertNotNull(start, "the start chunk is remembered");
        // At zoom 0.75 chunk 0's middle is 144 pixels left of the player, far from the live chunks.
        assertEquals(0xFF000000 | MapReveal.color(start, 4, 4), pixel(client, 96, 129));
        play(client, "logout");
        assertTrue(ClientMapMemory.tiles("minecraft:overworld").isEmpty(), "logging out forgets the tiles");
    }

    @Test
    void theMinimapShowsWithAGpsUnlessHiddenItsKeysZoomAndItsConfigIsReadBack() throws IOException {
        Files.deleteIfExists(CONFIG);
        Main client = new Main();
        // Probes 6 GUI pixels in from the right edge; the later probe at 412 is 40 further right
        // because the edited size is 60 instead of 100.
        assertNotEquals(FRAME, pixel(client, 372, 4), "no GPS, no minimap");
        // Kept so the next assertion can tell that a new payload replaced it, not just that one
        // exists.
        MapDataPayload before = ClientMapDataHandler.latest();
        play(client, "curios gps economia:gps", "wait 1");
        assertEquals(FRAME, pixel(client, 372, 4), "top right, 6 pixels in, 100 wide");
        assertNotSame(before, ClientMapDataHandler.latest(), "the first visible tick asks for map data");
        assertNotEquals(0xFF7BA4DB, pixel(client, 410, 112), "the X of the coordinates under it");
        // Flipped back straight after, since Minecraft is a shared instance and later frames would
        // otherwise lose the coordinates too.
        minecraft.reducedDebugInfo = true;
        assertEquals(0xFF7BA4DB, pixel(client, 410, 112), "reduced debug info hides them");
        minecraft.reducedDebugInfo = false;
        // The hidden GUI and the debug overlay each suppress the minimap, and each is restored
        // before the next check.
        minecraft.options.hideGui = true;
        assertNotEquals(FRAME, pixel(client, 372, 4));
        minecraft.options.hideGui = false;
        minecraft.getDebugOverlay().toggleOverlay();
        assertNotEquals(FRAME, pixel(client, 372, 4));
        minecraft.getDebugOverlay().toggleOverlay();
        // Two steps in and one out from the default 1.0 nets one step, which the file records as
        // 1.5.
        play(client, "key key.economia.minimap_zoom_in", "key key.economia.minimap_zoom_in", "key key.economia.minimap_zoom_out", "wait 1");
        assertTrue(Files.readString(CONFIG).contains("gps_minimap.zoom = 1.5"), "one step in, saved");
        play(client, "logout");

        // A new Main reloads the config, which is how the saved zoom is shown to survive.
        client = new Main();
        assertEquals(1.5, EconomyClientConfig.MINIMAP_ZOOM.get(), "a saved zoom survives a restart");
        play(client, "give economia:gps", "wait 1");
        assertEquals(FRAME, pixel(client, 372, 4), "a GPS in hand shows it too");
        play(client, "logout");
        // Rewrites the saved text in place; zoom 9.0 is out of range and is read back as the
        // default 1.0, while the other two edits take effect.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("showWhenHeld = true", "showWhenHeld = false")
                .replace("size = 100", "size = 60").replace("zoom = 1.5", "zoom = 9.0"));
        client = new Main();
        assertEquals(1.0, EconomyClientConfig.MINIMAP_ZOOM.get(), "a value out of range takes its default");
        play(client, "give economia:gps", "wait 1");
        assertNotEquals(FRAME, pixel(client, 412, 4), "showWhenHeld off: a GPS in hand shows nothing");
        play(client, "curios gps economia:gps", "wait 1");
        assertEquals(FRAME, pixel(client, 412, 4), "the edited size, 60");
        // Opening the map screen hides the minimap even though the GPS is still worn.
        play(client, "use");
        assertNotEquals(FRAME, pixel(client, 412, 4), "hidden under the map screen");
        play(client, "logout");
    }

    @Test
    void theMapScreenZoomsWithTheWheelAndPansWithADrag() throws IOException {
        Files.deleteIfExists(CONFIG);
        Main client = new Main();
        play(client, "give economia:gps", "use");
        // At zoom 1 one GUI pixel is one block, so x 176 is 64 blocks west of the marker at 240,
        // inside the live chunks.
        assertNotEquals(0xFF101417, pixel(client, 176, 129), "live terrain 64 blocks west at zoom 1");
        assertEquals(0xFFFFFFFF, pixel(client, 240, 123), "the player's marker in the middle");
        play(client, "scroll 240 120 -1");
        // At zoom 0.75 the same 64 pixels span 64 / 0.75 ≈ 85 blocks, past the live chunks, so the
        // empty-map colour shows.
        assertEquals(0xFF101417, pixel(client, 176, 129), "at zoom 0.75 that spot is past the live chunks");
        // A 100-pixel drag to the right moves the view and the marker by 100, from 240 to 340.
        play(client, "drag 240 120 340 120");
        assertEquals(0xFFFFFFFF, pixel(client, 340, 123), "the marker follows the drag");
        play(client, "logout");
    }

    @Test
    void aSharedLocationOpensByItsTokenIntoTheMapDataUntilLogoutAndBadTokensAreRefused() {
        Main client = new Main();
        // Stands at block (20, 30) before opening the map, so the shared location is recorded at
        // those coordinates.
        play(client, "give economia:gps", "walk 20.5 30.5", "use", "click 10 256", "type Mine");
        // The token is read out of the chat text printed after the share click, and the same token
        // is later typed back in.
        Matcher token = Pattern.compile("Shared Mine. Token: (\\S+)").matcher(play(client, "wait 5", "click 150 256"));
        assertTrue(token.find());
        // A malformed token and a well-formed but unknown one get different refusals; both need
        // the screen reopened with "use" after escape.
        play(client, "click 300 256", "type not-a-token");
        assertEquals("That is not a location token.\n", play(client, "click 440 256"));
        play(client, "key key.keyboard.escape", "use", "click 300 256", "type " + UUID.randomUUID(), "wait 5");
        assertEquals("No shared location has that token.\n", play(client, "click 440 256"));
        play(client, "key key.keyboard.escape", "use", "click 300 256", "type " + token.group(1), "wait 5");
        assertEquals("Mine is on your map.\n", play(client, "click 440 256"));
        assertEquals(List.of(new MapDataPayload.LocationSummary("Mine", "minecraft:overworld", 20, 30)),
                ClientMapDataHandler.latest().locations());

        MapDataPayload answered = ClientMapDataHandler.latest();
        // Sent straight to the server, bypassing the screen, to show that a refresh inside the
        // interval is ignored and the earlier payload stays the latest.
        PacketDistributor.sendToServer(new MapActionPayload(MapAction.REFRESH, "", "", 0, 0, 0, new UUID(0L, 0L)));
        assertSame(answered, ClientMapDataHandler.latest(), "a refresh inside the interval gets no answer");
        play(client, "logout");
        assertTrue(ClientMapDataHandler.latest().locations().isEmpty(), "logging out clears the map data");
    }
}
