// Stand-in for Minecraft's RecipeManager: the recipes of data/<ns>/recipe/, of which the stand-in reads the
// shapeless crafting ones with {"item": id} ingredients.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public void load() {
        recipes.clear();
        ResourceManager.listJson("data", "recipe").forEach((id, file) -> {
            JsonObject json = file.getAsJsonObject();
            if (!json.get("type").getAsString().equals("minecraft:crafting_shapeless")) return;
            List<Predicate<ItemStack>> ingredients = new ArrayList<>();
            for (JsonElement ingredient : json.getAsJsonArray("ingredients")) {
                Item item = item(ingredient.getAsJsonObject().get("item").getAsString());
                ingredients.add(stack -> stack.is(item));
            }
            JsonObject result = json.getAsJsonObject("result");
            ItemStack stack = new ItemStack(item(result.get("id").getAsString()), result.has("count") ? result.get("count").getAsInt() : 1);
            recipes.add(new RecipeHolder<>(id, new ShapelessRecipe(ingredients, stack)));
        });
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        // An unknown item here stops the whole load, where Minecraft logs the broken recipe and
        // skips it.
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.stream().filter(holder -> holder.value().getType() == type && ((T) holder.value()).matches(input, level))
                .map(holder -> (RecipeHolder<T>) holder).findFirst();
    }
}
