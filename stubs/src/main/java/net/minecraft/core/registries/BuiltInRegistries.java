// Stand-in for Minecraft's BuiltInRegistries: the registries mods fill at start-up, in this order.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    private static final List<Registry<?>> ALL = List.of(BLOCK, DATA_COMPONENT_TYPE, ITEM, MENU, BLOCK_ENTITY_TYPE);

    /** Registers the vanilla blocks and items, as the game's bootstrap does. */
    public static void bootStrap() {
        // Only loads the Blocks and Items classes; unlike Minecraft, no registry is frozen
        // afterwards.
        List.of(Blocks.AIR, Items.AIR).forEach(Object::getClass);
    }

    public static List<Registry<?>> all() {
        return ALL;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        // Only these five are found; another key, such as Registries.FLUID, throws.
        return (Registry<T>) ALL.stream().filter(registry -> registry.key().equals(key)).findFirst().orElseThrow();
    }
}
