// Stand-in for Minecraft's CraftingInput: a crafting grid's stacks.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(List<ItemStack> items) {
    /**
     * Unlike Minecraft, this stub keeps empty border rows and columns untrimmed.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (items.size() != width * height) throw new IllegalArgumentException("A " + width + "x" + height + " grid needs " + width * height + " stacks");
        return new CraftingInput(List.copyOf(items));
    }
}
