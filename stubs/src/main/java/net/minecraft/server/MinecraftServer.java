// Stand-in for Minecraft's server: one overworld, its players, the data packs and world configs, and the
// lifecycle, tick and save events that NeoForge posts.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldRoot;
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private int tickCount;

    public MinecraftServer(Path worldRoot) {
        this.worldRoot = worldRoot;
    }

    /** Deletes a folder with what it holds, so a world starts fresh there. */
    public static void deleteFolder(Path folder) {
        try (Stream<Path> old = Files.exists(folder) ? Files.walk(folder) : Stream.empty()) {
            for (Path path : old.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not clear " + folder, exception);
        }
    }

    public void start() {
        BuiltInRegistries.all().forEach(Registry::loadTags);
        recipeManager.load();
        ModConfig.loadAll(ModConfig.Type.SERVER, worldRoot.resolve("serverconfig"));
        // Only ServerStartingEvent is posted; NeoForge also posts ServerAboutToStartEvent and
        // ServerStartedEvent.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** Players keep the chunks within 10 of theirs loaded. */
    public void tickServer() {
        tickCount++;
        overworld.tickTime();
        for (ServerPlayer player : playerList.getPlayers()) {
            player.level().loadChunks(player.chunkPosition(), 10);
            player.tick();
        }
        // No ServerTickEvent.Pre is posted before the tick, unlike NeoForge.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        // Only posts the event and returns true; unlike Minecraft, nothing is written to disk.
        NeoForge.EVENT_BUS.post(new LevelEvent.Save(overworld));
        return true;
    }

    public void stopServer() {
        playerList.getPlayers().forEach(playerList::remove);
        saveEverything(false, true, true);
        // ServerStoppingEvent is never posted, though NeoForge posts it first.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldRoot.resolve(resource.getId()).normalize();
    }
}
