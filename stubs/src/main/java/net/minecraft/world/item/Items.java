// Stand-in for Minecraft's Items: the vanilla items the mod names.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item COMPASS = register("compass");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item REDSTONE = register("redstone");
    public static final Item DIAMOND = register("diamond");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item EMERALD = register("emerald");
    public static final Item DIRT = register("dirt");
    public static final Item STONE = register("stone");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item STICK = register("stick");
    public static final Item NETHERITE_SWORD = register("netherite_sword");
    public static final Item IRON_AXE = register("iron_axe");
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel");
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", properties -> new PickaxeItem(Tiers.WOOD, properties));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", properties -> new PickaxeItem(Tiers.IRON, properties));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", properties -> new PickaxeItem(Tiers.NETHERITE, properties));
    public static final Item BUCKET = register("bucket", BucketItem::new);
    public static final Item WATER_BUCKET = register("water_bucket", BucketItem::new);
    public static final Item LAVA_BUCKET = register("lava_bucket", BucketItem::new);
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", FlintAndSteelItem::new);
    public static final Item FIRE_CHARGE = register("fire_charge", FireChargeItem::new);

    private static Item register(String name) {
        return register(name, Item::new);
    }

    /**
     * Each item here gets default properties, so each stacks to 64. In Minecraft, tools, flint and
     * steel and filled buckets stack to 1 and the empty bucket to 16.
     */
    private static Item register(String name, Function<Item.Properties, Item> item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item.apply(new Item.Properties()));
    }
}
