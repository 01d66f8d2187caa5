/*
 * Game tests for the economy features: exact banknote payment, mailbox removals racing a new
 * shipment, two buyers on one shop, what a broken buy shop drops, and breaking a mailbox outside a
 * claim. Each database test first calls requireDatabase, then registers a commercial block under a
 * fresh random id. It drives the real services and menus with fake players and checks the outcome.
 * The helpers at the end count items in containers or on the ground and turn failed checks into
 * GameTestAssertException.
 */
package br.com.pelmevex.gametest;

import br.com.pelmevex.common.block.CommercialBlockEntity;
import br.com.pelmevex.common.block.CommercialBlockType;
import br.com.pelmevex.common.menu.BuyShopMenu;
import br.com.pelmevex.common.menu.SellShopMenu;
import br.com.pelmevex.registry.ModBlocks;
import br.com.pelmevex.registry.ModItems;
import br.com.pelmevex.server.cash.CashInventoryService;
import br.com.pelmevex.server.commercial.CommercialBlockDropService;
import br.com.pelmevex.server.commercial.CommercialBlockLifecycleService;
import br.com.pelmevex.server.commercial.CommercialBlockSqlService;
import br.com.pelmevex.server.mail.MailInventoryService;
import br.com.pelmevex.server.persistence.EconomyDatabaseState;

import com.mojang.authlib.GameProfile;

import java.sql.SQLException;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("economia")
@PrefixGameTestTemplate(false)
public final class EconomiaGameTests {
    private EconomiaGameTests() { }

    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_dinheiro")
    public static void exactCashNeverStallsAndPaysExactly(final GameTestHelper helper) {
        final FakePlayer player = fakePlayer(helper.getLevel(), "economia_caixa");
        // Cleared first so only the notes added below are counted.
        player.getInventory().clearContent();
        // Only even values, so any sum of them is even and the odd amount 1001 can't be reached.
        final Item[] evenNotes = {
                ModItems.BANKNOTE_2.get(), ModItems.BANKNOTE_10.get(), ModItems.BANKNOTE_20.get(),
                ModItems.BANKNOTE_50.get(), ModItems.BANKNOTE_100.get(), ModItems.BANKNOTE_200.get()
        };
        // 64 of each gives total = 64 × (2 + 10 + 20 + 50 + 100 + 200) = 64 × 382 = 24,448.
        for (final Item note : evenNotes) player.getInventory().add(new ItemStack(note, 64));

        final CashInventoryService cash = new CashInventoryService();
        final long total = cash.totalBanknotes(player);
        final long started = System.nanoTime();
        final boolean paid = cash.removeExactValue(player, 1_001L);
        final double millis = (System.nanoTime() - started) / 1_000_000.0;

        require(!paid, "1001 cannot be paid exactly with even notes, but it was paid");
        // The 50 ms cap checks that removeExactValue settles an impossible amount quickly rather
        // than spending long trying combinations.
        require(millis < 50.0, "An impossible exact payment must fail at once, it took " + millis + " ms");
        require(cash.totalBanknotes(player) == total, "A refused payment must not take any note");

        // One 1-note makes 1001 = 1 + 1000 reachable, since 1000 is even, for example five
        // 200-notes.
        player.getInventory().add(new ItemStack(ModItems.BANKNOTE_1.get(), 1));
        require(cash.removeExactValue(player, 1_001L),
                "With one 1-note, 1001 must be payable exactly");
        // 24,448 + 1 − 1,001 = 23,448 must remain.
        require(cash.totalBanknotes(player) == total + 1L - 1_001L,
                "Exactly 1001 must leave the inventory, left " + cash.totalBanknotes(player)
                        + " of " + (total + 1L));
        // Cleared again so the notes don't stay with this fake player.
        player.getInventory().clearContent();
        helper.succeed();
    }

    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_correio")
    public static void takingFromTheMailboxKeepsShipmentsThatArrived(final GameTestHelper helper) {
        final ServerLevel level = helper.getLevel();
        requireDatabase();
        final RegistryAccess registries = level.registryAccess();
        // Fresh random ids keep this mailbox's rows apart from data left by other runs.
        final UUID mailbox = UUID.randomUUID();
        final UUID owner = UUID.randomUUID();
        final MailInventoryService mail = new MailInventoryService();
        try {
            new CommercialBlockSqlService().registerPlacedBlock(mailbox, CommercialBlockType.MAIL,
                    owner, owner, level.dimension().location(), helper.absolutePos(BlockPos.ZERO));
            require(mail.insertShipment(mailbox, container(new ItemStack(Items.DIRT, 10)), registries),
                    "First shipment refused");
            // openedByOwner is the view the owner saw on opening; afterTaking is a deep copy with
            // 4 of the 10 dirt taken, leaving 6.
            final SimpleContainer openedByOwner = mail.loadReceived(mailbox, registries);
            final SimpleContainer afterTaking = copy(openedByOwner);
            afterTaking.getItem(0).shrink(4);
            // The second shipment lands while the owner's view is still open, so stored contents
            // no longer match that view.
            require(mail.insertShipment(mailbox, container(new ItemStack(Items.DIRT, 5),
                    new ItemStack(Items.STONE, 3)), registries), "Second shipment refused");
            // Only the difference between the two views may be applied: 10 − 4 + 5 = 11 dirt and 3
            // stone. Saving afterTaking as a whole would give 6 dirt and no stone.
            mail.saveReceivedRemovals(mailbox, openedByOwner, afterTaking, registries);
            final SimpleContainer stored = mail.loadReceived(mailbox, registries);
            final int dirt = count(stored, Items.DIRT);
            final int stone = count(stored, Items.STONE);
            require(dirt == 11 && stone == 3,
                    "The mailbox must hold 11 dirt and 3 stone, it holds "
                            + dirt + " dirt and " + stone + " stone");
        } catch (final SQLException exception) {
            // A database error fails the test with its message instead of ending it with an
            // unhandled exception.
            throw new GameTestAssertException("Database error: " + exception.getMessage());
        }
        helper.succeed();
    }

    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_loja")
    public static void twoCustomersCannotTakeTheSameStock(final GameTestHelper helper) {
        final ServerLevel level = helper.getLevel();
        requireDatabase();
        // absolutePos turns the test-relative (1, 1, 1) into world coordinates for the services,
        // while setBlock below takes the relative position.
        final BlockPos shopPos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.setBlock(new BlockPos(1, 1, 1), ModBlocks.SELL_SHOP.get());
        final UUID shop = UUID.randomUUID();
        final FakePlayer owner = fakePlayer(level, "economia_dono");
        final FakePlayer customerA = fakePlayer(level, "economia_cliente_a");
        final FakePlayer customerB = fakePlayer(level, "economia_cliente_b");
        // Empty inventories make the diamond and note counts below start at zero.
        for (final FakePlayer player : new FakePlayer[] { owner, customerA, customerB }) {
            player.getInventory().clearContent();
        }
        try {
            new CommercialBlockSqlService().registerPlacedBlock(shop, CommercialBlockType.SELL_SHOP,
                    owner.getUUID(), owner.getUUID(), level.dimension().location(), shopPos);
        } catch (final SQLException exception) {
            throw new GameTestAssertException("Database error: " + exception.getMessage());
        }

        // The owner sets the reference and stocks the shop through the menu.
        final SellShopMenu ownerMenu = new SellShopMenu(1, owner.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.SELL_SHOP.get(), true);
        // A PICKUP click with a carried diamond on slot 0 sets the reference item; the cursor is
        // emptied before the stock goes into slot 21.
        ownerMenu.setCarried(new ItemStack(Items.DIAMOND));
        ownerMenu.clicked(0, 0, ClickType.PICKUP, owner);
        ownerMenu.setCarried(ItemStack.EMPTY);
        ownerMenu.getSlot(21).set(new ItemStack(Items.DIAMOND, 1));
        ownerMenu.saveOwnerConfig(owner, 10L, 1, true);
        require(ownerMenu.active(), "The shop must be open for sale with one diamond in stock");
        ownerMenu.removed(owner);

        // Both customer menus open before either trade, so each starts from the same view of one
        // diamond in stock.
        final SellShopMenu menuA = new SellShopMenu(2, customerA.getInventory(), shop, owner.getUUID(),
                shopPos, ModBlocks.SELL_SHOP.get(), false);
        final SellShopMenu menuB = new SellShopMenu(3, customerB.getInventory(), shop, owner.getUUID(),
                shopPos, ModBlocks.SELL_SHOP.get(), false);
        require(menuA.availableStock() == 1 && menuB.availableStock() == 1,
                "Both customers must see the one diamond");

        // Each customer puts one 10-note in slot 2 as payment.
        menuA.getSlot(2).set(new ItemStack(ModItems.BANKNOTE_10.get(), 1));
        menuB.getSlot(2).set(new ItemStack(ModItems.BANKNOTE_10.get(), 1));
        // Each trade gets a fresh random UUID; the second one runs while its menu still shows one
        // diamond.
        menuA.trade(customerA, UUID.randomUUID(), 1, false);
        menuB.trade(customerB, UUID.randomUUID(), 1, false);
        // Diamonds are counted before the menus are closed.
        final int diamondsA = customerA.getInventory().countItem(Items.DIAMOND);
        final int diamondsB = customerB.getInventory().countItem(Items.DIAMOND);
        menuA.removed(customerA);
        menuB.removed(customerB);

        // Reopen the shop to read the stock that is left.
        final SellShopMenu reopened = new SellShopMenu(4, owner.getInventory(), shop, owner.getUUID(),
                shopPos, ModBlocks.SELL_SHOP.get(), true);
        final int stockLeft = reopened.availableStock();
        reopened.removed(owner);

        // Exactly one diamond in total, whichever customer won.
        require(diamondsA + diamondsB == 1,
                "One diamond in stock, but the customers got " + diamondsA + " + " + diamondsB);
        require(stockLeft == 0, "The sold diamond must leave the stock, " + stockLeft + " left");
        final int notesBack = customerA.getInventory().countItem(ModItems.BANKNOTE_10.get())
                + customerB.getInventory().countItem(ModItems.BANKNOTE_10.get());
        // The winner's note was paid and the loser's returned, so the notes left across both
        // customers sum to 1.
        require(notesBack == 1,
                "The customer who got nothing must get the payment back, notes returned " + notesBack);
        helper.succeed();
    }

    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_referencia")
    public static void breakingAShopNeverDropsItsReference(final GameTestHelper helper) {
        final ServerLevel level = helper.getLevel();
        requireDatabase();
        final BlockPos shopPos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.setBlock(new BlockPos(1, 1, 1), ModBlocks.BUY_SHOP.get());
        final UUID shop = UUID.randomUUID();
        final FakePlayer owner = fakePlayer(level, "economia_dono_compra");
        try {
            new CommercialBlockSqlService().registerPlacedBlock(shop, CommercialBlockType.BUY_SHOP,
                    owner.getUUID(), owner.getUUID(), level.dimension().location(), shopPos);
        } catch (final SQLException exception) {
            throw new GameTestAssertException("Database error: " + exception.getMessage());
        }

        final BuyShopMenu ownerMenu = new BuyShopMenu(1, owner.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.BUY_SHOP.get(), true);
        // The reference is set through the method that takes an item stack sent from the client,
        // not through a slot click.
        ownerMenu.setBuyReferenceFromClient(owner, new ItemStack(Items.NETHERITE_INGOT));
        // Two diamonds go into slot 21 as stock.
        ownerMenu.getSlot(21).set(new ItemStack(Items.DIAMOND, 2));
        ownerMenu.removed(owner);
        try {
            // The result is read back by counting item entities near the shop.
            new CommercialBlockDropService().dropStoredItems(level, shopPos, shop);
        } catch (final SQLException exception) {
            throw new GameTestAssertException("Database error: " + exception.getMessage());
        }
        // Only the stock may drop; the reference item never does.
        final int netherite = droppedCount(level, shopPos, Items.NETHERITE_INGOT);
        final int diamonds = droppedCount(level, shopPos, Items.DIAMOND);
        require(netherite == 0, "The reference must not drop, " + netherite + " netherite ingot(s) appeared");
        require(diamonds == 2, "The 2 diamonds of stock must drop, " + diamonds + " did");
        // Removes the dropped items so they don't remain in the level after the test.
        helper.killAllEntitiesOfClass(ItemEntity.class);
        helper.succeed();
    }

    // Outside a claim, another player may break a mailbox and its mail drops.
    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_sem_claim")
    public static void outsideAClaimAnyoneMayBreakAMailboxAndItsMailDrops(
            final GameTestHelper helper) {
        final ServerLevel level = helper.getLevel();
        requireDatabase();
        final BlockPos mailPos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.setBlock(new BlockPos(1, 1, 1), ModBlocks.MAIL.get());
        // The mailbox is registered under the id its block entity already holds, so the row
        // matches the placed block that the break event points at.
        if (!(level.getBlockEntity(mailPos) instanceof CommercialBlockEntity blockEntity)) {
            throw new GameTestAssertException("The mailbox has no block entity");
        }
        final UUID mailbox = blockEntity.commercialBlockId();
        final FakePlayer owner = fakePlayer(level, "economia_dono_correio");
        final FakePlayer stranger = fakePlayer(level, "economia_estranho");
        final RegistryAccess registries = level.registryAccess();
        try {
            new CommercialBlockSqlService().registerPlacedBlock(mailbox, CommercialBlockType.MAIL,
                    owner.getUUID(), owner.getUUID(), level.dimension().location(), mailPos);
            require(new MailInventoryService().insertShipment(mailbox,
                    container(new ItemStack(Items.EMERALD, 7)), registries), "Shipment refused");
        } catch (final SQLException exception) {
            throw new GameTestAssertException("Database error: " + exception.getMessage());
        }

        // The event is built by hand and passed straight to the lifecycle service, as a break by a
        // player who is neither owner nor placer.
        final BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, mailPos,
                level.getBlockState(mailPos), stranger);
        new CommercialBlockLifecycleService().onBlockBroken(event);

        // A cancelled event would mean the break was refused.
        require(!event.isCanceled(), "Outside a claim another player must be able to break the mailbox");
        final int emeralds = droppedCount(level, mailPos, Items.EMERALD);
        require(emeralds == 7, "The 7 emeralds in the mailbox must drop, " + emeralds + " did");
        helper.killAllEntitiesOfClass(ItemEntity.class);
        helper.succeed();
    }

    /**
     * Sums stack sizes, not entity counts, for the item inside a box grown 3 blocks each way from
     * pos, a 7 × 7 × 7 region.
     */
    private static int droppedCount(final ServerLevel level, final BlockPos pos, final Item item) {
        int total = 0;
        for (final ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class,
                new AABB(pos).inflate(3.0))) {
            if (entity.getItem().is(item)) total += entity.getItem().getCount();
        }
        return total;
    }

    // Fails the test early when the economy database is not available.
    private static void requireDatabase() {
        require(EconomyDatabaseState.isAvailable(), "The economy database did not start");
    }

    private static FakePlayer fakePlayer(final ServerLevel level, final String name) {
        // nameUUIDFromBytes makes the UUID depend only on the name, so a given name always maps to
        // the same player id.
        return FakePlayerFactory.get(level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
    }

    private static SimpleContainer container(final ItemStack... stacks) {
        // Nine slots filled from slot 0, so callers pass at most nine stacks.
        final SimpleContainer container = new SimpleContainer(9);
        for (int slot = 0; slot < stacks.length; slot++) container.setItem(slot, stacks[slot]);
        return container;
    }

    private static SimpleContainer copy(final Container source) {
        final SimpleContainer copy = new SimpleContainer(source.getContainerSize());
        for (int slot = 0; slot < source.getContainerSize(); slot++) {
            // Each stack is copied so shrinking one in the copy leaves the source untouched, here
            // the owner's opened view.
            copy.setItem(slot, source.getItem(slot).copy());
        }
        return copy;
    }

    private static int count(final Container container, final Item item) {
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            // Sums over every slot, since one item can be split across several stacks.
            if (container.getItem(slot).is(item)) total += container.getItem(slot).getCount();
        }
        return total;
    }

    private static void require(final boolean condition, final String message) {
        // Throwing GameTestAssertException fails the test with the given message.
        if (!condition) throw new GameTestAssertException(message);
    }
}
