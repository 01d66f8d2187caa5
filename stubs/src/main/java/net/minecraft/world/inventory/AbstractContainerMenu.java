// Stand-in for Minecraft's AbstractContainerMenu: slots, shift-click moves and what closing gives back.
// broadcastChanges copies the slots and numbers into the client's copy of the menu, when a client has one.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> data = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The stand-in's synchronizer: the client's copy of this server menu. */
    public AbstractContainerMenu clientCopy;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData values) {
        data.add(values);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** A pick-up click takes the slot's stack into the hand, or puts the carried stack in the slot. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        int count = slot.getItem().getCount();
        carried = carried.isEmpty() ? slot.safeTake(count, count, player) : slot.safeInsert(carried);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void broadcastChanges() {
        if (clientCopy == null) return;
        for (Slot slot : slots) {
            if (!ItemStack.matches(slot.getItem(), clientCopy.slots.get(slot.index).getItem())) clientCopy.slots.get(slot.index).set(slot.getItem().copy());
        }
        for (int set = 0; set < data.size(); set++) {
            for (int value = 0; value < data.get(set).getCount(); value++) clientCopy.data.get(set).set(value, data.get(set).get(value));
        }
    }

    public void slotsChanged(Container container) {
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** The carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }

    /** Gives a menu-only container's stacks back to the player, or drops them when the player has left. */
    protected void clearContainer(Player player, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.removeItemNoUpdate(slot);
            if (player instanceof ServerPlayer server && server.disconnected) player.drop(stack, false);
            else player.getInventory().placeItemBackInInventory(stack);
        }
    }

    /** Moves the stack into slots start to end (exclusive): first onto like stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack held = slot.getItem();
                if (pass == 0 && ItemStack.isSameItemSameComponents(held, stack)) {
                    int count = Math.max(0, Math.min(stack.getCount(), slot.getMaxStackSize(held) - held.getCount()));
                    held.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                } else if (pass == 1 && held.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                }
            }
        }
        return stack.getCount() != before;
    }
}
