/*
 * Backs a player shop's container screen: a twelve-slot counter (slot 0 holds a one-item reference
 * that marks the product, slot 2 the payment, slot 3 the offered items), nine reserve slots, nine
 * stock slots and the player's inventory. On the server, the constructor reads price, quantity,
 * active flag, reference, reserve and stock in one transaction. Only the owner's view writes them
 * back, on a config save and on close. A customer's trade reads reserve and stock again inside its
 * own transaction and saves them only if the subclass's exchange succeeds. The shared OWNER_VIEWS
 * set blocks trades, and MailMenu's mailbox changes, while an owner's view is open, because that
 * view's later save would overwrite them.
 */
package br.com.pelmevex.common.menu;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.server.commercial.CommercialBlockSqlService;
import br.com.pelmevex.server.commercial.CommercialBlockSqlService.ShopConfig;
import br.com.pelmevex.server.operation.EconomyOperationService;
import br.com.pelmevex.server.persistence.EconomyDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A base das lojas: 0 a referência, 2 o pagamento, 3 os itens oferecidos, 12-20 a reserva, 21-29 o estoque, depois o
 * inventário. O menu lê o banco ao abrir, a visão do dono o salva, e cada troca relê a reserva e o estoque.
 */
public abstract class PlayerShopMenu extends AbstractContainerMenu {
    /**
     * Counter indexes, used both as menu slot ids and as indexes into the counter container, since
     * counter slots come first in the menu.
     */
    protected static final int PAYMENT = 2;
    protected static final int OFFERED = 3;
    private static final int RESERVE = 12;
    /** The shops and mailboxes whose owner's view is open, which saves what it read: no trade nor mail change is made meanwhile. */
    static final Set<UUID> OWNER_VIEWS = ConcurrentHashMap.newKeySet();

    private final CommercialBlockSqlService blocks = new CommercialBlockSqlService();
    /**
     * Twelve slots laid out as two rows of six; only slots 0, 2 and 3 are reachable, through
     * clicked and ShopSlot's rules.
     */
    private final SimpleContainer counter = new SimpleContainer(RESERVE);
    private final SimpleContainer reserve = new SimpleContainer(9);
    private final SimpleContainer stock = new SimpleContainer(9);
    private final Level level;
    private final UUID shopId;
    private final BlockPos pos;
    private final Block block;
    private final boolean ownerView;
    /**
     * The counter slot whose stack the customer hands over in a trade; SellShopMenu passes
     * PAYMENT.
     */
    private final int inputSlot;
    private long price;
    private int quantity;
    private boolean active;
    /** Only a shop read from the database is written back. */
    private boolean loaded;
    /** The price in two halves, the quantity and active, kept in step with the client's copy. */
    private final ContainerData config = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                // The low half is masked with 0xFFFFFFFFL on the way back so a negative int does
                // not sign-extend; for example, price 5000000000 splits into low 705032704 and
                // high 1, and set reassembles 1 << 32 | 705032704.
                case 0 -> (int) price;
                case 1 -> (int) (price >>> 32);
                case 2 -> quantity;
                default -> active ? 1 : 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> price = price & 0xFFFFFFFF00000000L | value & 0xFFFFFFFFL;
                case 1 -> price = price & 0xFFFFFFFFL | (long) value << 32;
                case 2 -> quantity = value;
                default -> active = value != 0;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    protected PlayerShopMenu(MenuType<?> type, int containerId, Inventory inventory, UUID shopId, BlockPos pos, Block block,
            boolean ownerView, int inputSlot) {
        super(type, containerId);
        this.level = inventory.player.level();
        this.shopId = shopId;
        this.pos = pos;
        this.block = block;
        this.ownerView = ownerView;
        this.inputSlot = inputSlot;
        // Menu slots 0-11 map to the counter, 12-20 to reserve index 0-8 and 21-29 to stock index
        // 0-8; for example, slot 23 is stock index 2 at column 2, row 3.
        for (int slot = 0; slot < 30; slot++) {
            Container container = slot < RESERVE ? counter : slot < 21 ? reserve : stock;
            int index = slot < RESERVE ? slot : (slot - RESERVE) % 9;
            addSlot(new ShopSlot(container, index, slot, 8 + (slot < RESERVE ? slot % 6 : index) * 18,
                    18 + (slot < RESERVE ? slot / 6 : 2 + (slot - RESERVE) / 9) * 18));
        }
        for (int slot = 0; slot < 36; slot++) {
            // (slot + 9) % 36 puts inventory 9-35 in the three upper rows and the hotbar 0-8 in
            // the bottom row at y 162.
            addSlot(new Slot(inventory, (slot + 9) % 36, 8 + slot % 9 * 18, slot < 27 ? 104 + slot / 9 * 18 : 162));
        }
        addDataSlots(config);
        if (shopId != null && !level.isClientSide()) load(inventory.player);
        // On the client, loaded stays false, so only the server registers the owner's view.
        if (ownerView && loaded) OWNER_VIEWS.add(shopId);
    }

    public boolean active() {
        return active;
    }

    public long price() {
        return price;
    }

    public int quantity() {
        return quantity;
    }

    public boolean ownerView() {
        return ownerView;
    }

    public int availableStock() {
        return countReference(stock);
    }

    /** Clicking slot 0 with an item marks it as the product; the carried stack stays in hand. */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Slot 0 never takes or gives a stack; a customer's click on it does nothing because
        // setReference checks ownerView.
        if (slotId == 0) setReference(getCarried());
        else super.clicked(slotId, button, clickType, player);
    }

    protected void setReference(ItemStack stack) {
        if (ownerView) counter.setItem(0, stack.copyWithCount(1));
    }

    protected boolean isReference(ItemStack stack) {
        // Matches on item type alone, so stacks of the same item with different components still
        // count as the product.
        return !stack.isEmpty() && stack.is(counter.getItem(0).getItem());
    }

    protected int countReference(Container items) {
        int total = 0;
        for (int slot = 0; slot < items.getContainerSize(); slot++) {
            if (isReference(items.getItem(slot))) total += items.getItem(slot).getCount();
        }
        return total;
    }

    /** The price of one item, the most items one trade may move, and whether the shop trades. */
    public void saveOwnerConfig(Player player, long price, int quantity, boolean active) {
        // Values below 1 are ignored without a message; save writes nothing unless the shop was
        // loaded.
        if (!ownerView || price < 1 || quantity < 1) return;
        this.price = price;
        this.quantity = quantity;
        this.active = active;
        save(player);
    }

    /** A customer's trade, once per request id. */
    public void trade(Player player, UUID requestId, int quantity, boolean changeToOwner) {
        // Exchange works on this copy, so a refusal, a rollback or an exception leaves the real
        // counter slot untouched.
        ItemStack input = counter.getItem(inputSlot).copy();
        SimpleContainer storedReserve = new SimpleContainer(9);
        SimpleContainer storedStock = new SimpleContainer(9);
        List<ItemStack> given = new ArrayList<>();
        // Three outcomes: null when the request id was already recorded, false when refused or not
        // attempted, true when done.
        Boolean done = false;
        try {
            // Besides the guards, a quantity above the owner's per-trade maximum is refused; the
            // cost is price times quantity as a long, such as 12 * 5 = 60.
            if (!ownerView && loaded && active && !OWNER_VIEWS.contains(shopId) && !counter.getItem(0).isEmpty() && quantity >= 1 && quantity <= this.quantity) {
                // Null when the request id was already carried out.
                done = EconomyDatabase.inTransaction(connection -> {
                    if (!new EconomyOperationService().record(connection, requestId)) return null;
                    // Reads fresh rows instead of the menu's own reserve and stock, which may be
                    // stale if another customer traded meanwhile.
                    blocks.loadItems(connection, shopId, level.registryAccess(), storedReserve, storedStock);
                    boolean exchanged = exchange(input, storedReserve, storedStock, quantity, price * quantity, changeToOwner, given);
                    if (exchanged) blocks.saveItems(connection, shopId, level.registryAccess(), storedReserve, storedStock);
                    return exchanged;
                });
            }
        } catch (SQLException exception) {
            fail(player, exception);
            return;
        }
        // A repeated request id is silent; any other failure tells the customer it was refused.
        if (!Boolean.TRUE.equals(done)) {
            if (done != null) tell(player, "refused");
            return;
        }
        counter.setItem(inputSlot, input);
        given.forEach(player.getInventory()::placeItemBackInInventory);
        // Reloads the menu's reserve, stock and config from the database so this view shows the
        // saved result.
        load(player);
    }

    /** The trade on the stored reserve and stock and a copy of the input; false, with nothing given, when refused. */
    protected abstract boolean exchange(ItemStack input, SimpleContainer reserve, SimpleContainer stock, int quantity,
            long cost, boolean changeToOwner, List<ItemStack> given);

    /** Shift-clicks move nothing: stacks go in and out of the shop by hand. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Saving comes before slot 0 is cleared, because save writes counter slot 0 as the shop's
        // reference.
        if (ownerView) save(player);
        if (ownerView && loaded) OWNER_VIEWS.remove(shopId);
        // The reference is only a marker copy, so it is emptied rather than given to the player;
        // clearContainer then returns the payment and offered stacks.
        counter.setItem(0, ItemStack.EMPTY);
        clearContainer(player, counter);
    }

    private void load(Player player) {
        try {
            loaded = EconomyDatabase.inTransaction(connection -> {
                ShopConfig config = blocks.loadShop(connection, shopId, level.registryAccess());
                // With no shop row, loaded becomes false and the menu keeps its default values; on
                // an SQLException loaded keeps its previous value.
                if (config == null) return false;
                price = config.price();
                quantity = config.quantity();
                active = config.active();
                counter.setItem(0, config.reference());
                blocks.loadItems(connection, shopId, level.registryAccess(), reserve, stock);
                return true;
            });
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    private void save(Player player) {
        if (!loaded) return;
        try {
            EconomyDatabase.inTransaction(connection -> {
                // Writes the menu's own reserve and stock, replacing whatever is stored; this is
                // why trades wait while OWNER_VIEWS holds the shop.
                blocks.saveShop(connection, shopId, new ShopConfig(price, quantity, active, counter.getItem(0)), level.registryAccess());
                blocks.saveItems(connection, shopId, level.registryAccess(), reserve, stock);
                return null;
            });
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    private void fail(Player player, SQLException exception) {
        PelmeVex.LOGGER.error("Falha no banco de dados da loja {}", shopId, exception);
        tell(player, "error");
    }

    private static void tell(Player player, String key) {
        player.displayClientMessage(Component.translatable("shop.economia." + key), true);
    }

    private final class ShopSlot extends Slot {
        private final int menuSlot;

        ShopSlot(Container container, int index, int menuSlot, int x, int y) {
            super(container, index, x, y);
            this.menuSlot = menuSlot;
        }

        @Override
        public boolean mayPickup(Player player) {
            // Payment and offered slots are open to everyone, while reserve and stock are open
            // only in the owner's view.
            return menuSlot == PAYMENT || menuSlot == OFFERED || menuSlot >= RESERVE && ownerView;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Placing follows the same rules as picking up; the player argument is unused there,
            // so null is passed.
            return mayPickup(null);
        }
    }
}
