package br.com.pelmevex.common.menu;

import br.com.pelmevex.common.item.MemoryCardItem;
import br.com.pelmevex.registry.ModItems;
import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.map.MapCardData;
import br.com.pelmevex.server.map.MapCardStore;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A interface da Estação de Transferência de Dados: duas fendas de Memory Card. O único botão copia
 * os dados do cartão da esquerda para o da direita. As contagens de pedaços de cada cartão e a
 * capacidade são calculadas no servidor e sincronizadas com o cliente. Abaixo das fendas fica o
 * inventário do jogador (3 linhas de 9) e a hotbar. */
public final class DataTransferMenu extends AbstractContainerMenu {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int PLAYER_START = 2;
    /**
     * The end index is exclusive: 2 card slots, plus 27 inventory slots, plus 9 hotbar slots,
     * gives 38.
     */
    public static final int PLAYER_END = 38;

    /** Copia o esquerdo para o direito ({@code MapCardData#mergeFrom}). */
    public static final int BUTTON_TRANSFER = 0;

    public static final int LEFT_X = 44;
    public static final int RIGHT_X = 116;
    public static final int CARD_Y = 30;

    /**
     * Each slot holds one card. setChanged is forwarded to slotsChanged so the menu reacts to
     * every change in the slots.
     */
    private final SimpleContainer cards = new SimpleContainer(2) {
        @Override public int getMaxStackSize() { return 1; }

        @Override public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };

    /** Sincronizados com o cliente: contagem da esquerda, da direita e a capacidade. */
    private final ContainerData counts = new SimpleContainerData(3);

    private final Player owner;

    public DataTransferMenu(int containerId, Inventory inventory) {
        super(ModMenus.DATA_TRANSFER.get(), containerId);
        this.owner = inventory.player;

        addSlot(new CardSlot(cards, LEFT, LEFT_X, CARD_Y));
        addSlot(new CardSlot(cards, RIGHT, RIGHT_X, CARD_Y));

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // The main inventory uses indices 9..35 and the hotbar uses 0..8.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }

        // Slots 0, 1 and 2 of the data are the LEFT, RIGHT and capacity values read by the getters
        // below.
        addDataSlots(counts);
    }

    public int leftChunks() {
        return counts.get(LEFT);
    }

    public int rightChunks() {
        return counts.get(RIGHT);
    }

    public int capacity() {
        return counts.get(2);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The transfer runs only on the server. The client returns false and waits for the synced
        // result.
        if (id != BUTTON_TRANSFER || !(player instanceof ServerPlayer serverPlayer)) return false;

        ItemStack left = cards.getItem(LEFT);
        ItemStack right = cards.getItem(RIGHT);
        if (left.isEmpty() || right.isEmpty()) {
            serverPlayer.displayClientMessage(Component.translatable("screen.economia.data_transfer.need_two"), true);
            return true;
        }

        UUID source = MemoryCardItem.id(left);
        if (source == null) {
            serverPlayer.displayClientMessage(Component.translatable("screen.economia.data_transfer.left_blank"), true);
            return true;
        }
        // The left card is checked before any id is created, so a blank left card never gains one.
        // A blank right card does gain one, written to its stack.
        UUID target = MemoryCardItem.ensureId(right);
        // Cards with equal ids share stored data, so merging one into the other would merge data
        // into itself.
        if (source.equals(target)) {
            serverPlayer.displayClientMessage(Component.translatable("screen.economia.data_transfer.same_card"), true);
            return true;
        }

        MapCardStore store = MapCardStore.INSTANCE;
        MapCardData.MergeResult result = store.card(target).mergeFrom(
                store.card(source), MapCardStore.capacity());
        store.markDirty(target);
        // O cartão da direita pode ter recebido um id novo.
        cards.setChanged();

        serverPlayer.displayClientMessage(Component.translatable(result.skippedFull() > 0
                ? "screen.economia.data_transfer.done_full"
                : "screen.economia.data_transfer.done",
                result.added(), result.updated(), result.skippedFull()), true);
        refreshCounts();
        return true;
    }

    @Override
    public void broadcastChanges() {
        // As contagens só são calculadas no servidor; o cliente recebe os valores sincronizados.
        if (owner instanceof ServerPlayer) refreshCounts();
        super.broadcastChanges();
    }

    private void refreshCounts() {
        MapCardStore store = MapCardStore.INSTANCE;
        counts.set(LEFT, count(store, cards.getItem(LEFT)));
        counts.set(RIGHT, count(store, cards.getItem(RIGHT)));
        counts.set(2, MapCardStore.capacity());
    }

    private static int count(MapCardStore store, ItemStack card) {
        // Empty and blank cards count as 0 without looking anything up in the store.
        UUID id = card.isEmpty() ? null : MemoryCardItem.id(card);
        return id == null ? 0 : store.card(id).size();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack current = slot.getItem();
        ItemStack original = current.copy();

        if (index < PLAYER_START) {
            // The search runs in reverse, so the hotbar fills before the main inventory.
            if (!moveItemStackTo(current, PLAYER_START, PLAYER_END, true)) return ItemStack.EMPTY;
        } else if (current.is(ModItems.MEMORY_CARD.get())) {
            // Só Memory Cards podem ir para as fendas de cartão.
            if (!moveItemStackTo(current, LEFT, PLAYER_START, false)) return ItemStack.EMPTY;
        } else {
            // Shift-clicking anything other than a card does nothing.
            return ItemStack.EMPTY;
        }

        if (current.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once neither hand holds the Data Transfer item.
        return player.isAlive()
                && (player.getMainHandItem().is(ModItems.DATA_TRANSFER.get())
                        || player.getOffhandItem().is(ModItems.DATA_TRANSFER.get()));
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The card container exists only inside this menu. Without this step, cards still in the
        // slots would be lost on close.
        clearContainer(player, cards);
    }

    private static final class CardSlot extends Slot {
        CardSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override public boolean mayPlace(ItemStack stack) {
            return stack.is(ModItems.MEMORY_CARD.get());
        }

        /**
         * This limit repeats the container's cap of 1 at the slot level.
         */
        @Override public int getMaxStackSize() {
            return 1;
        }
    }
}
