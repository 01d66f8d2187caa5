// Stand-in for Minecraft's client launcher: loads the mod on the client side, starts the world's server in
// this process in a fresh run/client/world, joins it as a player and plays the README's commands, one a line,
// from the file given or standard input. Messages the player is shown are printed; frames are saved as PNG.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.CuriosApi;

public final class Main {
    public static final Path RUN = Path.of("run", "client");
    /** Sprinting speed, in blocks a tick. */
    private static final double WALK_SPEED = 0.28;
    private static final int KEY_ESCAPE = 256;
    private static boolean loaded;

    private final Minecraft minecraft = Minecraft.getInstance();
    private final MinecraftServer server;
    private final ServerPlayer player;
    private int mouseX;
    private int mouseY;

    /** Loads the mod for the client once, reads the client config and joins a fresh world. */
    public Main() {
        if (!loaded) {
            loaded = true;
            ModLoader.load(Dist.CLIENT);
            ModLoader.postModBus(new RegisterKeyMappingsEvent(minecraft.keyMappings));
            ModLoader.postModBus(new RegisterGuiLayersEvent(minecraft.layers));
            ModLoader.postModBus(new RegisterMenuScreensEvent());
        }
        ModConfig.loadAll(ModConfig.Type.CLIENT, RUN.resolve("config"));
        MinecraftServer.deleteFolder(RUN.resolve("world"));
        server = new MinecraftServer(RUN.resolve("world"));
        server.start();
        player = new ServerPlayer(server.overworld(), new GameProfile(UUID.randomUUID(), "Player"));
        player.moveTo(0.5, -60, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        minecraft.serverPlayer = player;
        minecraft.level = new ClientLevel(server.overworld());
        minecraft.player = new LocalPlayer(minecraft.level, player);
        tick();
    }

    /**
     * Reads scripted commands in place of the launch options the game's Main parses, and runs no
     * render loop; a frame is drawn only after each command.
     */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Main client = new Main();
        try (BufferedReader commands = args.length > 0 && !args[0].isBlank()
                ? Files.newBufferedReader(Path.of(args[0])) : new BufferedReader(new InputStreamReader(System.in))) {
            for (String line; (line = commands.readLine()) != null && client.minecraft.player != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) client.run(line.trim());
            }
        }
        if (client.minecraft.player != null) client.run("logout");
    }

    /** Plays one command; then the client's player takes what changed on the server. */
    public void run(String command) {
        String[] words = command.split("\\s+");
        int[] at = new int[words.length];
        for (int i = 1; i < words.length; i++) at[i] = words[i].matches("-?\\d+") ? Integer.parseInt(words[i]) : 0;
        switch (words[0]) {
            case "give" -> player.getInventory().add(new ItemStack(item(words[1]), words.length > 2 ? at[2] : 1));
            case "select" -> player.getInventory().selected = at[1];
            case "curios" -> CuriosApi.getCuriosInventory(player).flatMap(curios -> curios.getStacksHandler(words[1])).orElseThrow()
                    .getStacks().setStackInSlot(0, new ItemStack(item(words[2])));
            case "walk" -> walk(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "use" -> use();
            case "useon" -> ServerPlayerGameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(null, words.length > 4 ? Direction.valueOf(words[4].toUpperCase()) : Direction.UP, new BlockPos(at[1], at[2], at[3]), false));
            case "key" -> {
                if (words[1].equals("key.keyboard.escape")) minecraft.screen.keyPressed(KEY_ESCAPE, 0, 0);
                else minecraft.keyMappings.get(words[1]).click();
            }
            case "click" -> minecraft.screen.mouseClicked(mouseX = at[1], mouseY = at[2], 0);
            case "scroll" -> minecraft.screen.mouseScrolled(mouseX = at[1], mouseY = at[2], 0, at[3]);
            case "drag" -> {
                minecraft.screen.mouseClicked(at[1], at[2], 0);
                minecraft.screen.mouseDragged(mouseX = at[3], mouseY = at[4], 0, at[3] - at[1], at[4] - at[2]);
            }
            case "type" -> command.substring(5).chars().forEach(typed -> minecraft.screen.charTyped((char) typed, 0));
            case "wait" -> {
                for (int tick = 0; tick < at[1]; tick++) tick();
            }
            case "frame" -> frame(RUN.resolve("screenshots").resolve(words[1]));
            case "logout" -> logout();
            default -> throw new IllegalArgumentException("Unknown command: " + command);
        }
        if (minecraft.player != null) {
            minecraft.player.mirror(player);
            draw();
        }
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    /** One game tick: the server's, then the client's. */
    private void tick() {
        server.tickServer();
        minecraft.player.mirror(player);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Walks straight there at sprinting speed, one tick a step, facing the way it goes. */
    private void walk(double x, double z) {
        for (double distance; (distance = Math.hypot(x - player.getX(), z - player.getZ())) > 1.0E-6; ) {
            double step = Math.min(WALK_SPEED, distance) / distance;
            player.setYRot((float) Math.toDegrees(Math.atan2(player.getX() - x, z - player.getZ())));
            player.moveTo(player.getX() + (x - player.getX()) * step, player.getY(), player.getZ() + (z - player.getZ()) * step);
            tick();
        }
    }

    /** The held item is used on the client, then on the server, as the game's use packet does. */
    private void use() {
        if (minecraft.player.getMainHandItem().isEmpty()) return;
        // Calls Item.use directly and drops its result, where the game's useItem skips an item on
        // cooldown and puts the returned stack back in the hand.
        minecraft.player.getMainHandItem().getItem().use(minecraft.level, minecraft.player, InteractionHand.MAIN_HAND);
        player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    /** A frame: the HUD's layers, then the open screen; the game draws one after each input. */
    private BufferedImage draw() {
        // Uses a fixed 480 by 270 GUI at scale 2, where the game sizes the GUI from the window and
        // the GUI scale option.
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH * GuiGraphics.SCALE, Minecraft.GUI_HEIGHT * GuiGraphics.SCALE, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        graphics.fill(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF7BA4DB);
        // Every layer gets a partial tick of 1.0, where the game passes how far the frame really
        // is between ticks.
        minecraft.layers.forEach(layer -> layer.render(graphics, runsNormally -> 1.0F));
        if (minecraft.screen != null) minecraft.screen.render(graphics, mouseX, mouseY, 1.0F);
        return image;
    }

    /** Saves a frame. */
    private void frame(Path file) {
        BufferedImage image = draw();
        try {
            Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        System.out.println("Saved screenshot as " + file);
    }

    /** Leaving a singleplayer world stops its server. */
    private void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.serverPlayer = null;
        server.stopServer();
    }
}
