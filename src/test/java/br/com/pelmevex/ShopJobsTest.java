/*
 * Exercises the sell shop through the server's own paths on the running test server's overworld.
 * placeShop places the block and registers it for the owner, then fills the owner's menu with the
 * reference item, stock and three 5-notes and saves a price, so each test starts from a saved,
 * active shop. The first test reopens the shop to check that everything came back with its
 * components and that a customer can't buy while the owner's view is open. The second sends trade
 * payloads through the registered codec and handler.
 */
package br.com.pelmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.common.block.CommercialBlockEntity;
import br.com.pelmevex.common.item.GpsItem;
import br.com.pelmevex.common.item.MemoryCardItem;
import br.com.pelmevex.common.menu.SellShopMenu;
import br.com.pelmevex.common.network.ShopActionPayload;
import br.com.pelmevex.registry.ModBlocks;
import br.com.pelmevex.registry.ModItems;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** The shop jobs that go through the server's own joins: a placed block, a reopened shop, a payload. */
class ShopJobsTest {
    private final ServerLevel level = GameTestServer.running().overworld();
    /**
     * x is drawn from -5000 to -4001 for each instance, so each test builds its shop at its own
     * spot; y and z stay fixed.
     */
    private final BlockPos pos = new BlockPos((int) (Math.random() * 1000) - 5000, -60, -5000);
    /**
     * Declared after level and pos because player() reads both while the fields are still being
     * set up.
     */
    private final ServerPlayer owner = player();

    private ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "shop"));
        player.moveTo(pos.getX(), pos.getY(), pos.getZ());
        return player;
    }

    /**
     * The reference goes in as a player would place it, by carrying it and clicking slot 0. Stock
     * sits in slot 21 and change notes in slot 12, and removed then closes the owner's menu.
     */
    private UUID placeShop(ItemStack reference, ItemStack stock, long price) {
        level.setBlock(pos, ModBlocks.SELL_SHOP.get().defaultBlockState(), 3);
        ModBlocks.SELL_SHOP.get().setPlacedBy(level, pos, level.getBlockState(pos), owner, ItemStack.EMPTY);
        UUID shop = ((CommercialBlockEntity) level.getBlockEntity(pos)).commercialBlockId();
        SellShopMenu menu = open(owner, shop);
        menu.setCarried(reference);
        menu.clicked(0, 0, ClickType.PICKUP, owner);
        menu.getSlot(21).set(stock);
        menu.getSlot(12).set(new ItemStack(ModItems.BANKNOTE_5.get(), 3));
        menu.saveOwnerConfig(owner, price, 1, true);
        menu.removed(owner);
        return shop;
    }

    /**
     * The last argument is true only for the owner, so the same call builds either the owner's
     * view or a customer's.
     */
    private SellShopMenu open(ServerPlayer player, UUID shop) {
        return new SellShopMenu(1, player.getInventory(), shop, owner.getUUID(), pos, ModBlocks.SELL_SHOP.get(), player == owner);
    }

    @Test
    void placingAShopRegistersItAndWhatItsOwnerLeavesComesBackWithItsComponents() {
        ItemStack gps = new ItemStack(ModItems.GPS.get());
        ItemStack card = new ItemStack(ModItems.MEMORY_CARD.get());
        MemoryCardItem.ensureId(card);
        GpsItem.setCard(gps, card);
        UUID shop = placeShop(gps.copy(), gps.copy(), 40);

        SellShopMenu reopened = open(owner, shop);
        assertTrue(reopened.active() && ItemStack.isSameItemSameComponents(gps, reopened.getSlot(0).getItem()), "registered and saved");
        assertTrue(ItemStack.matches(gps, reopened.getSlot(21).getItem()), "the GPS in stock keeps its card");
        assertTrue(ItemStack.matches(new ItemStack(ModItems.BANKNOTE_5.get(), 3), reopened.getSlot(12).getItem()));
        ServerPlayer customer = player();
        SellShopMenu buying = open(customer, shop);
        // Two 20-notes would cover the price of 40, yet no GPS moves, because reopened is still an
        // open owner's view.
        buying.getSlot(2).set(new ItemStack(ModItems.BANKNOTE_20.get(), 2));
        buying.trade(customer, UUID.randomUUID(), 1, false);
        assertEquals(0, customer.getInventory().countItem(ModItems.GPS.get()), "no trade while the owner's view is open");
    }

    @Test
    @SuppressWarnings("unchecked")
    void aTradeFromTheScreenMayLeaveTheChangeToTheOwnerAndAMenuOutOfReachTakesNoAction() {
        // Price 7 on one emerald, so paying with the 10-note below would call for 3 in change.
        UUID shop = placeShop(new ItemStack(Items.EMERALD), new ItemStack(Items.EMERALD, 2), 7);
        ServerPlayer customer = player();
        customer.openMenu(new SimpleMenuProvider((id, inventory, opener) -> open(customer, shop), null));
        customer.containerMenu.getSlot(2).set(new ItemStack(ModItems.BANKNOTE_10.get()));
        // The registrar's own codec and handler are used, so the payload takes the same encode,
        // decode and handle path as one from a client. The buffer is reused, and each decode reads
        // what the encode just wrote.
        var registration = (PayloadRegistrar.Registration<ShopActionPayload>) PayloadRegistrar.TO_SERVER.get(ShopActionPayload.TYPE);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        for (int attempt = 0; attempt < 2; attempt++) {
            // Notes of 5 can't give 3 back, so the flag leaves the change to the owner; then, out of reach, nothing.
            registration.codec().encode(buffer, new ShopActionPayload(ShopActionPayload.Action.TRADE, 0, 1, true, UUID.randomUUID()));
            registration.handler().handle(registration.codec().decode(buffer), () -> customer);
            // Moves the customer 20 blocks away, so the second payload comes from out of reach.
            customer.moveTo(pos.getX() + 20, pos.getY(), pos.getZ());
        }

        // The out-of-reach attempt closed the menu. The customer holds one of the two emeralds and
        // got no 5-notes, and the 10-note that paid sits in the owner's slot 13.
        assertNull(customer.containerMenu);
        assertEquals(1, customer.getInventory().countItem(Items.EMERALD));
        assertEquals(0, customer.getInventory().countItem(ModItems.BANKNOTE_5.get()));
        assertTrue(ItemStack.matches(new ItemStack(ModItems.BANKNOTE_10.get()), open(owner, shop).getSlot(13).getItem()));
    }
}
