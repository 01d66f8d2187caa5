// Stand-in for Minecraft's BlockState: a placed block with the values of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * A block paired with an immutable map of its property values.
 */
public record BlockState(Block getBlock, Map<Property<?>, Comparable<?>> values) {
    public BlockState(Block block) {
        this(block, Map.of());
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        // A property the state does not hold gives null here, unlike the game, which throws.
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(getBlock, Map.copyOf(changed));
    }

    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isIn(getBlock, tag);
    }

    public boolean isAir() {
        return getBlock.properties().air;
    }

    public float getDestroyProgress(Player player, Level level, BlockPos pos) {
        return getBlock.getDestroyProgress(this, player, level, pos);
    }

    public PushReaction getPistonPushReaction() {
        return getBlock.properties().pushReaction;
    }

    public FluidState getFluidState() {
        // Always empty, whatever the block, unlike the game.
        return FluidState.EMPTY;
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return getBlock.properties().mapColor;
    }
}
