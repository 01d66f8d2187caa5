/*
 * Plays the mod's block and item menus as a player would, through their screens in the client
 * launcher: a sell shop set up by its owner and bought from by another player, mail sent between
 * two named mailboxes and paid in cash or by card, and a data transfer copying one memory card
 * into another. Where a second player or server-side data is needed, the test builds it directly
 * on the server (a ServerPlayer, MailInventoryService, account services) and then goes back to the
 * client screens. Each test shares the client's Minecraft instance and ends with "logout".
 */
package br.com.pelmevex.client;

import static br.com.pelmevex.client.ClientJobsTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.client.screen.DataTransferScreen;
import br.com.pelmevex.client.screen.MailScreen;
import br.com.pelmevex.client.screen.SellShopScreen;
import br.com.pelmevex.common.block.CommercialBlockEntity;
import br.com.pelmevex.common.gps.GpsPresence;
import br.com.pelmevex.common.item.GpsItem;
import br.com.pelmevex.common.menu.DataTransferMenu;
import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.menu.PlayerShopMenu;
import br.com.pelmevex.registry.ModBlocks;
import br.com.pelmevex.registry.ModItems;
import br.com.pelmevex.server.account.AccountQueryService;
import br.com.pelmevex.server.account.AccountService;
import br.com.pelmevex.server.mail.MailInventoryService;
import br.com.pelmevex.server.security.PasswordService;
import br.com.pelmevex.server.transaction.AccountFinancialService;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

/** The blocks' and items' menus, opened and used through their screens in the client launcher. */
class MenuScreensTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    @Test
    void theOwnerSetsUpASellShopAndACustomerTradesThroughTheScreen() {
        Main client = new Main();
        // The first useon places the shop on top of the block at y -61; the second opens it at y
        // -60.
        play(client, "give economia:sell_shop", "give minecraft:diamond 5", "useon 3 -61 3", "useon 3 -60 3");
        assertInstanceOf(SellShopScreen.class, minecraft.screen);
        // Sets price 7 and quantity 2 on the owner's screen, saves, closes with escape and
        // reopens, so the following checks read what was saved, not the open form.
        play(client, "click 183 209", "click 165 65", "click 165 120", "click 340 65", "type 7", "click 340 85", "type 2",
                "click 340 105", "click 340 129", "key key.keyboard.escape", "useon 3 -60 3");
        PlayerShopMenu saved = (PlayerShopMenu) minecraft.player.containerMenu;
        assertTrue(saved.ownerView() && saved.active(), "reopened in the owner's view, active");
        assertEquals(7, saved.price());
        assertEquals(2, saved.quantity());
        // The five diamonds given above now make up the shop's stock.
        assertEquals(5, saved.availableStock());

        // Another player's shop, set up through its own menu: one diamond for 10.
        ServerPlayer owner = new ServerPlayer(minecraft.serverPlayer.serverLevel(), new GameProfile(UUID.randomUUID(), "Owner"));
        owner.moveTo(12.5, -60, 5.5);
        minecraft.serverPlayer.serverLevel().getServer().getPlayerList().placeNewPlayer(owner);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.SELL_SHOP_ITEM.get()));
        BlockPos shop = new BlockPos(12, -60, 3);
        // Same two-step pattern as the client: place on top of the block below, then use the
        // placed shop to open its menu.
        ServerPlayerGameMode.useItemOn(owner, owner.level(), owner.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(null, Direction.UP, shop.relative(Direction.DOWN), false));
        ServerPlayerGameMode.useItemOn(owner, owner.level(), owner.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(null, Direction.UP, shop, false));
        PlayerShopMenu ownerMenu = (PlayerShopMenu) owner.containerMenu;
        // Clicking the carried diamond into slot 0 and filling slot 21 with three diamonds gives
        // the shop three in stock before saving at price 10, quantity 1, active.
        ownerMenu.setCarried(new ItemStack(Items.DIAMOND));
        ownerMenu.clicked(0, 0, ClickType.PICKUP, owner);
        ownerMenu.getSlot(21).set(new ItemStack(Items.DIAMOND, 3));
        ownerMenu.saveOwnerConfig(owner, 10, 1, true);
        owner.closeContainer();

        // The customer pays with a single 10 banknote for one diamond at price 10.
        play(client, "key key.keyboard.escape", "give economia:banknote_10", "walk 10.5 0.5", "useon 12 -60 3", "click 165 209", "click 200 65",
                "click 340 85", "type 1", "click 340 129", "wait 1");
        // The customer's own five diamonds are inside the first shop, so the one counted here is
        // the diamond just bought, and the second shop's stock drops from 3 to 2.
        assertEquals(1, minecraft.serverPlayer.getInventory().countItem(Items.DIAMOND), "the customer got one diamond");
        assertEquals(2, ((PlayerShopMenu) minecraft.player.containerMenu).availableStock());
        play(client, "logout");
    }

    @Test
    void aParcelIsAddressedByNamePaidInCashOrByCardAndArrives() throws Exception {
        Main client = new Main();
        // Places two mailboxes, names the one at x 9 "Bravo" and the one at x 6 "Alpha", then adds
        // Bravo as a recipient from Alpha's screen.
        play(client, "give economia:mail 2", "give economia:banknote_10", "give minecraft:diamond 3", "useon 6 -61 3", "useon 9 -61 3",
                "useon 9 -60 3", "click 340 40", "type Bravo", "click 420 40", "key key.keyboard.escape",
                "useon 6 -60 3", "click 340 40", "type Alpha", "click 420 40", "click 340 40", "type Bravo", "click 420 40");
        MailMenu menu = assertInstanceOf(MailScreen.class, minecraft.screen).getMenu();
        assertEquals("Alpha", menu.name(), "the name reaches the open screen");
        assertEquals(1, menu.recipients().size());
        // A 5 arrives and the owner takes it out: the change can't come from it.
        SimpleContainer five = new SimpleContainer(1);
        five.setItem(0, new ItemStack(ModItems.BANKNOTE_5.get()));
        var level = minecraft.serverPlayer.level();
        new MailInventoryService().insertShipment(((CommercialBlockEntity) level.getBlockEntity(new BlockPos(6, -60, 3))).commercialBlockId(), five,
                level.registryAccess());
        play(client, "click 420 204", "click 165 92", "click 165 160");
        play(client, "click 340 58", "click 201 221", "click 165 56", "click 340 184", "wait 1", "click 340 204", "wait 1",
                "click 400 184", "wait 1");
        // After the cancel the flow returns to the payment step, with 5 as the postage owed.
        assertEquals(1, menu.step(), "the payment, opened again after a cancel");
        assertEquals(5, menu.shipmentTotal());
        play(client, "click 183 221", "click 182 126");
        // Paying with a 10 for 5 postage needs change, which this mailbox cannot give, so the
        // player is asked to confirm first.
        assertEquals("No exact change here. Leave the change to the owner?\n", play(client, "click 340 184", "wait 1"));
        play(client, "click 340 204", "wait 1", "click 340 184", "wait 1");
        assertEquals("Sent.\n", play(client, "click 340 184"));

        // Makes and activates a bank account for the same player with 20 deposited, so the second
        // parcel can be paid by card.
        AccountService accounts = new AccountService(new PasswordService());
        UUID account = accounts.createPlayerAccount(minecraft.serverPlayer.getUUID(), "alpha", "Alpha", "x".toCharArray(),
                minecraft.serverPlayer.getUUID()).accountId();
        accounts.activatePendingAccount(account);
        new AccountFinancialService().deposit(minecraft.serverPlayer.getUUID(), account, 20, "card");
        play(client, "give minecraft:dirt", "click 165 221", "click 165 56", "click 340 184", "wait 1");
        assertEquals("Sent.\n", play(client, "click 400 184"));
        // 20 deposited minus 5 postage leaves 15.
        assertEquals(15, new AccountQueryService().findBalanceSummary(account).orElseThrow().balance(), "the postage by card");

        play(client, "key key.keyboard.escape", "useon 9 -60 3");
        // Slot 18 of Bravo's mailbox holds the parcel's three diamonds.
        assertEquals(3, minecraft.player.containerMenu.getSlot(18).getItem().getCount(), "the diamonds arrived");
        play(client, "click 165 92", "key key.keyboard.escape", "useon 6 -60 3");
        assertEquals(1, ((MailMenu) minecraft.player.containerMenu).recipients().size(), "the saved recipient shows at once");
        play(client, "click 440 58");
        assertTrue(((MailMenu) minecraft.player.containerMenu).recipients().isEmpty(), "the recipient is deleted");
        // The diamonds counted here are the three from the parcel, taken out of Bravo's mailbox.
        assertEquals(3, minecraft.serverPlayer.getInventory().countItem(Items.DIAMOND), "the owner took the mail out");
        play(client, "logout");
    }

    @Test
    void theDataTransferScreenShowsBothCardsAndCopiesLeftIntoRight() {
        Main client = new Main();
        play(client, "curios gps economia:gps");
        // The GPS card records the chunks passed on the 40-block walk, then a copy of it goes into
        // the inventory as the left-hand source.
        GpsItem.setCard(GpsPresence.findGps(minecraft.serverPlayer), new ItemStack(ModItems.MEMORY_CARD.get()));
        play(client, "walk 40.5 0.5");
        minecraft.serverPlayer.getInventory().add(GpsItem.card(GpsPresence.findGps(minecraft.serverPlayer)));
        play(client, "give economia:memory_card", "give economia:data_transfer", "select 2", "use");
        DataTransferMenu menu = assertInstanceOf(DataTransferScreen.class, minecraft.screen).getMenu();
        play(client, "click 165 200", "click 204 90", "click 183 200", "click 276 90", "wait 1");
        // Left has chunks and right is blank, so the equality after the copy shows data moved left
        // into right and not the other way.
        assertTrue(menu.leftChunks() > 0 && menu.rightChunks() == 0, "the counts reach the client");
        play(client, "click 240 90", "wait 1");
        assertEquals(menu.leftChunks(), menu.rightChunks(), "the copy");
        play(client, "logout");
    }
}
