// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names and the flat world is made of.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Registers the vanilla blocks under the default namespace when the class loads; each is a plain
 * Block except the piston.
 */
public final class Blocks {
    public static final Block AIR = register("air", MapColor.NONE);
    public static final Block BEDROCK = register("bedrock", MapColor.STONE);
    public static final Block DIRT = register("dirt", MapColor.DIRT);
    public static final Block GRASS_BLOCK = register("grass_block", MapColor.GRASS);
    public static final Block SHORT_GRASS = register("short_grass", MapColor.PLANT);
    public static final Block TALL_GRASS = register("tall_grass", MapColor.PLANT);
    public static final Block FERN = register("fern", MapColor.PLANT);
    public static final Block BIRCH_LEAVES = register("birch_leaves", MapColor.PLANT);
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", MapColor.PLANT);
    public static final Block CHERRY_LEAVES = register("cherry_leaves", MapColor.COLOR_PINK);
    public static final Block AZALEA_LEAVES = register("azalea_leaves", MapColor.PLANT);
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", MapColor.PLANT);
    public static final Block FARMLAND = register("farmland", MapColor.DIRT);
    public static final Block PISTON = register("piston", new PistonBaseBlock(Block.Properties.of().mapColor(MapColor.STONE)));
    public static final Block PISTON_HEAD = register("piston_head",
            new Block(Block.Properties.of().mapColor(MapColor.STONE).pushReaction(PushReaction.BLOCK)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", MapColor.FIRE);

    static {
        AIR.properties().air = true;
    }

    private static Block register(String name, MapColor color) {
        // No block here calls strength, so each has hardness 0, unlike the game, where bedrock
        // cannot be broken.
        return register(name, new Block(Block.Properties.of().mapColor(color)));
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
