// Stand-in for Minecraft's Slot: one container slot inside a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** Where it is drawn, from the top left of the menu's image. */
    public final int x;
    public final int y;
    /** Its number in the menu. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Takes up to {@code decrement} of at most {@code count} items, when the player may: a slot that takes nothing back gives only whole stacks. */
    public ItemStack safeTake(int count, int decrement, Player player) {
        boolean may = mayPickup(player) && (allowModification(player) || decrement >= getItem().getCount());
        ItemStack taken = may ? container.removeItem(slot, Math.min(count, decrement)) : ItemStack.EMPTY;
        setChanged();
        return taken;
    }

    /** Puts what fits of the stack here and gives back the rest. */
    public ItemStack safeInsert(ItemStack stack) {
        ItemStack held = getItem();
        int moved = Math.min(stack.getCount(), getMaxStackSize(stack) - held.getCount());
        if (moved > 0 && mayPlace(stack) && (held.isEmpty() || ItemStack.isSameItemSameComponents(held, stack))) {
            ItemStack placed = stack.split(moved);
            placed.grow(held.getCount());
            set(placed);
        }
        return stack;
    }
}
