/*
 * Drives GPS jobs through the running test server: a player joins through the player list, the
 * server is ticked, the world is saved and item handlers are called directly. One test follows a
 * card from recording chunks on tick, to the client map memory, to its file on save, and then
 * checks the client map clears once the card leaves the off hand. The other right-clicks a GPS
 * onto a card in a slot to swap the two, and reads tooltips through the item's hover text.
 */
package br.com.pelmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.client.map.ClientMapMemory;
import br.com.pelmevex.common.item.GpsItem;
import br.com.pelmevex.common.item.MemoryCardItem;
import br.com.pelmevex.registry.ModItems;
import br.com.pelmevex.server.map.MapCardStore;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** The GPS jobs that go through the server's own joins (tick, save, item use) rather than a game test. */
class GpsJobsTest {
    private final GameTestServer server = GameTestServer.running();

    /**
     * Placing the player through the player list makes it take part in server ticks; the position
     * puts it at block 4000, 4000 of the overworld.
     */
    private ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(UUID.randomUUID(), name));
        player.moveTo(4000.5, -60, 4000.5);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    @Test
    void walkingWithACardIsRecordedOnTheTickSentToTheClientAndSavedWithTheWorld() {
        ServerPlayer player = join("walker");
        ItemStack gps = new ItemStack(ModItems.GPS.get());
        GpsItem.setCard(gps, new ItemStack(ModItems.MEMORY_CARD.get()));
        player.setItemInHand(InteractionHand.OFF_HAND, gps);
        // Twenty ticks run before any reading; the card's id is then taken from the stack now in
        // the off hand.
        for (int tick = 0; tick < 20; tick++) server.tickServer();

        UUID card = MemoryCardItem.id(GpsItem.card(player.getOffhandItem()));
        assertEquals(MapCardStore.INSTANCE.card(card).size(), ClientMapMemory.tiles("minecraft:overworld").size());
        assertTrue(MapCardStore.INSTANCE.card(card).size() > 0, "one pass records the loaded chunks nearest the player");
        // Until the world is saved the card lives only in memory; saveEverything with its flush
        // argument true writes the file.
        assertFalse(Files.exists(MapCardStore.INSTANCE.fileOf(card)));
        server.saveEverything(false, true, false);
        assertTrue(Files.exists(MapCardStore.INSTANCE.fileOf(card)), "saving the world writes the card's file");
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        for (int tick = 0; tick < 20; tick++) server.tickServer();
        assertTrue(ClientMapMemory.tiles("minecraft:overworld").isEmpty(), "the client drops the map when the card leaves");
        // Removing the player keeps it off the running server once the test ends.
        server.getPlayerList().remove(player);
    }

    @Test
    void theGpsSwapsTheCardItIsRightClickedOntoAndTooltipsNameTheirState() {
        ServerPlayer player = join("swapper");
        ItemStack inside = new ItemStack(ModItems.MEMORY_CARD.get());
        ItemStack other = new ItemStack(ModItems.MEMORY_CARD.get());
        // Both cards get their ids up front, so the swap can be checked by id on both sides.
        UUID insideId = MemoryCardItem.ensureId(inside);
        UUID otherId = MemoryCardItem.ensureId(other);
        ItemStack gps = new ItemStack(ModItems.GPS.get());
        assertEquals("No Memory Card", tooltip(gps).get(1));
        GpsItem.setCard(gps, inside);
        player.getInventory().setItem(9, other);

        // SECONDARY is the right-click action, and true means the click was handled. After it, the
        // GPS holds the other card and slot 9 holds the one that was inside.
        assertTrue(gps.getItem().overrideStackedOnOther(gps, new Slot(player.getInventory(), 9, 0, 0), ClickAction.SECONDARY, player));
        assertEquals(otherId, MemoryCardItem.id(GpsItem.card(gps)));
        assertEquals(insideId, MemoryCardItem.id(player.getInventory().getItem(9)));
        assertEquals("Card: Memory Card", tooltip(gps).get(1));
        assertEquals("Blank", tooltip(new ItemStack(ModItems.MEMORY_CARD.get())).get(0));
        // For example, an id beginning 3f2a9c1e shows as Card 3F2A9C1E.
        assertEquals("Card " + otherId.toString().substring(0, 8).toUpperCase(), tooltip(GpsItem.card(gps)).get(0));
        server.getPlayerList().remove(player);
    }

    /**
     * Collects the hover lines with an empty tooltip context and the normal flag, as plain
     * strings, so they compare with literals by index.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }
}
