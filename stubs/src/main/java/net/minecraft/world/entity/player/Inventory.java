// Stand-in for Minecraft's player Inventory: slots 0-35 (0-8 the hotbar), 36-39 armour, 40 the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final List<ItemStack> all = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    public final List<ItemStack> items = all.subList(0, 36);
    public final List<ItemStack> offhand = all.subList(40, 41);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    @Override
    public int getContainerSize() {
        return all.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return all.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return all.get(slot).split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return all.set(slot, ItemStack.EMPTY);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        all.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }

    public void clearContent() {
        Collections.fill(all, ItemStack.EMPTY);
    }

    public int countItem(Item item) {
        return all.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** Tops up like stacks, then fills empty slots; what fits leaves {@code stack}. */
    public boolean add(ItemStack stack) {
        for (ItemStack held : items) {
            if (ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.max(0, Math.min(stack.getCount(), getMaxStackSize(held) - held.getCount()));
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) items.set(slot, stack.split(getMaxStackSize(stack)));
        }
        // True only when all of it fit, so an empty stack gives true; Minecraft's gives true when
        // some was taken, false for an empty stack, and empties the stack for a creative player.
        return stack.isEmpty();
    }

    /** Gives the stack back to the player, dropping what does not fit. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.drop(stack, false);
    }
}
