// Stand-in for Minecraft's Block: its properties, hooks, breaking speed and drops (data/<ns>/loot_table/blocks/).
package net.minecraft.world.level.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A block's properties, default state, hooks, breaking speed and loot-table drops, in reduced
 * form.
 */
public class Block {
    private final Properties properties;
    private BlockState defaultState = new BlockState(this);

    public Block(Properties properties) {
        this.properties = properties;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public Properties properties() {
        return properties;
    }

    public MutableComponent getName() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    /** A right click on the block with the hand: PASS lets the held item act. */
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public void neighborChanged(BlockState state, Level level, BlockPos pos) {
    }

    /** The tool's speed over the hardness, over 30 with the right tool for drops and 100 without, as in the game. */
    public float getDestroyProgress(BlockState state, Player player, Level level, BlockPos pos) {
        ItemStack tool = player.getMainHandItem();
        // Only the held item's speed counts here, with no enchantments or effects, and a hardness
        // of -1 is not treated as unbreakable, unlike the game.
        return tool.getItem().getDestroySpeed(tool, state) / properties.destroyTime / (player.hasCorrectToolForDrops(state) ? 30 : 100);
    }

    /** Each pool of the block's loot table rolls one of its item entries. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity,
            ItemStack tool) {
        // Unlike the game's loot tables, entries are picked evenly, weights, conditions and
        // functions are ignored, and rolls must be a plain integer.
        JsonElement table = ResourceManager.listJson("data", "loot_table/blocks").get(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        List<ItemStack> drops = new ArrayList<>();
        for (JsonElement pool : table == null ? new JsonArray() : table.getAsJsonObject().getAsJsonArray("pools")) {
            JsonArray entries = pool.getAsJsonObject().getAsJsonArray("entries");
            for (int roll = pool.getAsJsonObject().get("rolls").getAsInt(); roll > 0; roll--) {
                String item = entries.get((int) (level.getRandom().nextFloat() * entries.size())).getAsJsonObject().get("name").getAsString();
                drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item))));
            }
        }
        return drops;
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (stack.isEmpty()) return;
        // The stack lands at the block's exact centre, without the game's random offset.
        ItemEntity entity = new ItemEntity(level, stack);
        entity.moveTo(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        level.addFreshEntity(entity);
    }

    public static class Properties {
        public MapColor mapColor = MapColor.NONE;
        public boolean air;
        public float destroyTime;
        public boolean requiresCorrectToolForDrops;
        public PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }
    }
}
