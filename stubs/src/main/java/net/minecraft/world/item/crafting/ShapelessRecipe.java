// Stand-in for Minecraft's ShapelessRecipe: each ingredient takes a stack of its own from anywhere in the grid.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapelessRecipe(List<Predicate<ItemStack>> ingredients, ItemStack result) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        return stacks.size() == ingredients.size() && assign(0, stacks, new boolean[stacks.size()]);
    }

    /** Gives ingredient {@code next}, and each after it, a free stack, trying every one in turn. */
    private boolean assign(int next, List<ItemStack> stacks, boolean[] used) {
        if (next == ingredients.size()) return true;
        for (int i = 0; i < stacks.size(); i++) {
            if (!used[i] && ingredients.get(next).test(stacks.get(i))) {
                used[i] = true;
                if (assign(next + 1, stacks, used)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, RegistryAccess registries) {
        return result.copy();
    }
}
