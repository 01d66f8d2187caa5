package br.com.pelmevex.gametest;

import br.com.pelmevex.common.item.GpsItem;
import br.com.pelmevex.common.item.MemoryCardItem;
import br.com.pelmevex.common.map.MapReveal;
import br.com.pelmevex.common.menu.DataTransferMenu;
import br.com.pelmevex.registry.ModItems;
import br.com.pelmevex.server.map.MapCardData;
import br.com.pelmevex.server.map.MapCardStore;
import br.com.pelmevex.server.map.MapMemoryService;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Histórias completas do mapa em mundo de verdade: o jogador anda, um cartão
 * guarda, outro recebe, e o GPS abre a memória de quem o está segurando.
 */
@GameTestHolder("economia")
@PrefixGameTestTemplate(false)
public final class EconomiaMapMemoryGameTests {
    private EconomiaMapMemoryGameTests() {
    }

    /**
     * O cartão entra no GPS com um clique direito sobre o item, e sai pelo
     * mesmo caminho.
     */
    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_gps_cartao")
    public static void aGpsTakesAndGivesBackAMemoryCard(GameTestHelper helper) {
        FakePlayer player = fakePlayer(helper.getLevel(), "economia_gps_cartao");
        player.getInventory().clearContent();
        ItemStack gps = new ItemStack(ModItems.GPS.get());
        player.getInventory().setItem(0, gps);
        Slot slot = new Slot(player.getInventory(), 0, 0, 0);
        // The one-element array is a mutable cursor that the SlotAccess lambdas can read and
        // replace.
        ItemStack[] cursor = {new ItemStack(ModItems.MEMORY_CARD.get())};
        SlotAccess access = SlotAccess.of(() -> cursor[0], value -> cursor[0] = value);

        require(gps.getItem().overrideOtherStackedOnMe(gps, cursor[0], slot, ClickAction.SECONDARY, player, access),
                "Right-clicking the GPS with a card must put it in");
        require(cursor[0].isEmpty(), "The card must leave the cursor");
        require(GpsItem.card(gps).is(ModItems.MEMORY_CARD.get()), "The GPS must hold the card");

        // A left click must return false so the normal click handling still runs. The cursor is
        // empty at this point and the card stays in the GPS.
        require(!gps.getItem().overrideOtherStackedOnMe(gps, cursor[0], slot, ClickAction.PRIMARY, player, access),
                "A left click must stay a normal click");

        require(gps.getItem().overrideOtherStackedOnMe(gps, cursor[0], slot, ClickAction.SECONDARY, player, access),
                "Right-clicking with an empty cursor must take the card out");
        require(cursor[0].is(ModItems.MEMORY_CARD.get()) && GpsItem.card(gps).isEmpty(),
                "The card must come back to the cursor and leave the GPS");

        player.getInventory().clearContent();
        helper.succeed();
    }

    /**
     * Só memoriza com um cartão no GPS, só os arredores carregados, e o mapa
     * mostra também o que o cartão lembra.
     */
    @GameTest(template = "empty", timeoutTicks = 60, batch = "economia_gps_memoria")
    public static void walkingWithACardRemembersOnlyWhereThePlayerWas(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        FakePlayer player = fakePlayer(level, "economia_gps_memoria");
        player.getInventory().clearContent();
        BlockPos here = helper.absolutePos(new BlockPos(1, 2, 1));
        player.moveTo(here.getX() + 0.5, here.getY(), here.getZ() + 0.5);

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GPS.get()));
        MapMemoryService service = MapMemoryService.INSTANCE;
        require(service.activeCard(player) == null, "A GPS without a card remembers nothing");

        ItemStack gps = player.getMainHandItem();
        GpsItem.setCard(gps, new ItemStack(ModItems.MEMORY_CARD.get()));
        UUID card = service.activeCard(player);
        // activeCard must write the new id into the card held by the GPS. The id read back from
        // the stack in hand has to match the one returned.
        require(card != null && card.equals(MemoryCardItem.id(GpsItem.card(player.getMainHandItem()))),
                "A blank card must get its id inside the GPS");

        long now = level.getServer().overworld().getGameTime();
        // All five passes use the same game time. The checks below need the player's chunk stored
        // and every stored chunk inside the live range.
        for (int pass = 0; pass < 5; pass++) {
            service.process(player, now);
        }

        String dimension = level.dimension().location().toString();
        MapCardData data = MapCardStore.INSTANCE.card(card);
        int playerChunkX = player.chunkPosition().x;
        int playerChunkZ = player.chunkPosition().z;
        require(data.get(dimension, MapReveal.chunkKey(playerChunkX, playerChunkZ)) != null,
                "The chunk the player stands in must be remembered");
        // Every remembered key must be near the player and already loaded, so walking never
        // records unseen terrain.
        for (long key : data.tiles(dimension).keySet()) {
            require(MapReveal.live(playerChunkX, playerChunkZ, MapReveal.chunkX(key), MapReveal.chunkZ(key)),
                    "Only chunks around the player may be remembered, found "
                            + MapReveal.chunkX(key) + "," + MapReveal.chunkZ(key));
            require(level.hasChunk(MapReveal.chunkX(key), MapReveal.chunkZ(key)),
                    "Only loaded chunks may be drawn");
        }

        BiPredicate<String, long[]> revealed = service.revealFor(player);
        require(revealed.test(dimension, new long[] {playerChunkX + 3, playerChunkZ}),
                "Chunks around the player are visible");
        // At 40 chunks away and never visited, the chunk stays dark until the card itself holds
        // that key.
        require(!revealed.test(dimension, new long[] {playerChunkX + 40, playerChunkZ}),
                "A chunk the player never saw must stay dark, and its claims hidden");

        // O cartão guarda arredores que o jogador deixou para trás — e então
        // o mapa enxerga também lá, sem ele.
        MapCardData.Tile far = new MapCardData.Tile(now, new byte[MapReveal.TILE_BYTES]);
        data.put(dimension, MapReveal.chunkKey(playerChunkX + 40, playerChunkZ),
                far, MapCardStore.capacity());
        require(service.revealFor(player).test(dimension, new long[] {playerChunkX + 40, playerChunkZ}),
                "A chunk the card remembers is visible far away");

        player.getInventory().clearContent();
        // The player's state is forgotten and the card evicted, so the next test starts with
        // neither.
        service.forget(player.getUUID());
        MapCardStore.INSTANCE.evict(card);
        helper.succeed();
    }

    /** O Data Transfer copia o dado mais novo, lado a lado, e devolve os cartões. */
    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_data_transfer")
    public static void theDataTransferCopiesTheNewestMapAndGivesTheCardsBack(GameTestHelper helper) {
        FakePlayer player = fakePlayer(helper.getLevel(), "economia_data_transfer");
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DATA_TRANSFER.get()));

        ItemStack left = new ItemStack(ModItems.MEMORY_CARD.get());
        ItemStack right = new ItemStack(ModItems.MEMORY_CARD.get());
        UUID leftId = MemoryCardItem.ensureId(left);
        UUID rightId = MemoryCardItem.ensureId(right);
        String overworld = "minecraft:overworld";
        int capacity = MapCardStore.capacity();
        MapCardStore store = MapCardStore.INSTANCE;

        // Left has (0,0) at time 300 and (1,0) at time 100. Right has (1,0) at time 400. Copying
        // should leave right with (0,0) from left and keep its own (1,0), because 400 is newer
        // than 100.
        store.card(leftId).put(overworld, MapReveal.chunkKey(0, 0), tile(300, 0xAAAAAA), capacity);
        store.card(leftId).put(overworld, MapReveal.chunkKey(1, 0), tile(100, 0xBBBBBB), capacity);
        store.card(rightId).put(overworld, MapReveal.chunkKey(1, 0), tile(400, 0x222222), capacity);

        DataTransferMenu menu = new DataTransferMenu(7, player.getInventory());
        menu.getSlot(DataTransferMenu.LEFT).set(left);
        menu.getSlot(DataTransferMenu.RIGHT).set(right);
        require(menu.stillValid(player), "The screen stays open while the Data Transfer is in hand");

        require(menu.clickMenuButton(player, DataTransferMenu.BUTTON_TRANSFER), "The transfer button must work");

        MapCardData received = store.card(rightId);
        require(received.size() == 2, "The right card must hold 2 chunks, it holds " + received.size());
        require(MapReveal.color(received.get(overworld,
                MapReveal.chunkKey(0, 0)).colors(), 0, 0) == 0xAAAAAA, "A chunk only the left card had must be copied");
        require(MapReveal.color(received.get(overworld,
                MapReveal.chunkKey(1, 0)).colors(), 0, 0) == 0x222222, "The right card's newer drawing must not be replaced by an older one");
        // The source card keeps both of its chunks, so the copy goes one way only.
        require(store.card(leftId).size() == 2, "The left card is only read");

        // Closing the menu must return both cards from slots 0 and 1 to the emptied inventory,
        // giving a count of 2.
        menu.removed(player);
        require(player.getInventory().countItem(ModItems.MEMORY_CARD.get()) == 2,
                "Closing the screen must give both cards back");

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        require(!menu.stillValid(player), "Putting the Data Transfer away closes the screen");

        player.getInventory().clearContent();
        store.evict(leftId);
        store.evict(rightId);
        helper.succeed();
    }

    /** Arquivo de cartão alterado à mão é recusado, e a recusa é contada. */
    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_cartao_adulterado")
    public static void anEditedCardFileIsRefused(GameTestHelper helper) {
        MapCardStore store = MapCardStore.INSTANCE;
        UUID card = UUID.randomUUID();
        long now = helper.getLevel().getServer().overworld().getGameTime();
        store.card(card).put("minecraft:overworld", MapReveal.chunkKey(2, 2), tile(now, 0x123456), MapCardStore.capacity());
        // The card is marked dirty before eviction so that reloading reads it from its file. The
        // size of 1 below confirms the unedited file loads.
        store.markDirty(card);
        store.evict(card);
        require(store.card(card).size() == 1, "An honest card must load back");
        store.evict(card);

        // Adultera um byte perto do fim do arquivo.
        try {
            byte[] file = Files.readAllBytes(store.fileOf(card));
            // XOR with a nonzero value always changes the byte, so the file is guaranteed to
            // differ from what was written.
            file[file.length - 3] ^= 0x5A;
            Files.write(store.fileOf(card), file);
        } catch (IOException exception) {
            throw new GameTestAssertException("Could not edit the card file: " + exception.getMessage());
        }
        // The counter is read before the load, so the check below requires exactly one new refusal
        // caused by this load.
        int refusedBefore = store.refusedFiles();
        require(store.card(card).size() == 0, "An edited card file must be refused");
        require(store.refusedFiles() == refusedBefore + 1, "The refusal must be counted and logged");

        store.evict(card);
        try {
            // The edited file is removed so a later run does not load it again. A failure to
            // delete is ignored.
            Files.deleteIfExists(store.fileOf(card));
        } catch (IOException ignored) {
        }
        helper.succeed();
    }

    /** Um bloco 8×8 do mapa, todo de uma cor, gravado no instante dado. */
    private static MapCardData.Tile tile(long time, int rgb) {
        // The 192 bytes are the 64 cells of the 8×8 loop at three bytes each, and every cell gets
        // the same rgb.
        byte[] colors = new byte[MapReveal.TILE_BYTES];
        for (int x = 0; x < MapReveal.TILE_SAMPLES; x++) {
            for (int z = 0; z < MapReveal.TILE_SAMPLES; z++) {
                MapReveal.setColor(colors, x, z, rgb);
            }
        }
        return new MapCardData.Tile(time, colors);
    }

    private static FakePlayer fakePlayer(ServerLevel level, String name) {
        return FakePlayerFactory.get(level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }
}
