// Stand-in for Minecraft's SimpleContainer.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    /** Tops up like stacks, then fills empty slots, and gives back what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < items.size() && !rest.isEmpty(); slot++) {
                ItemStack held = items.get(slot);
                if (pass == 0 && ItemStack.isSameItemSameComponents(held, rest)) {
                    int moved = Math.max(0, Math.min(rest.getCount(), getMaxStackSize(held) - held.getCount()));
                    held.grow(moved);
                    rest.shrink(moved);
                } else if (pass == 1 && held.isEmpty()) {
                    items.set(slot, rest.split(getMaxStackSize(rest)));
                }
            }
        }
        setChanged();
        return rest;
    }

    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = items.get(slot).split(amount);
        // Calls setChanged even when nothing was taken; Minecraft's skips it for an empty result.
        setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return items.set(slot, ItemStack.EMPTY);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    /**
     * Empty here; Minecraft's SimpleContainer tells its listeners.
     */
    @Override
    public void setChanged() {
    }
}
