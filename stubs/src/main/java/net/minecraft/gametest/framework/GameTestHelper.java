// Stand-in for Minecraft's GameTestHelper: a running game test's level, place, delayed actions and outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final Map<Runnable, Long> delayed = new LinkedHashMap<>();
    private long tick;
    boolean succeeded;

    GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        // Adds the origin with no rotation; Minecraft also turns the position by the test
        // structure's rotation.
        return origin.offset(relative);
    }

    public void setBlock(BlockPos relative, Block block) {
        level.setBlock(absolutePos(relative), block.defaultBlockState(), 3);
    }

    public void setBlock(BlockPos relative, BlockState state) {
        level.setBlock(absolutePos(relative), state, 3);
    }

    public void assertBlockPresent(Block block, BlockPos relative) {
        if (!level.getBlockState(absolutePos(relative)).is(block)) throw new GameTestAssertException("Missing " + BuiltInRegistries.BLOCK.getKey(block));
    }

    public void assertBlockNotPresent(Block block, BlockPos relative) {
        if (level.getBlockState(absolutePos(relative)).is(block)) throw new GameTestAssertException("Unexpected " + BuiltInRegistries.BLOCK.getKey(block));
    }

    public void runAfterDelay(long ticks, Runnable action) {
        delayed.put(action, tick + ticks);
    }

    /** A tick of the test: runs the actions whose delay is over. */
    void tick() {
        tick++;
        for (Runnable action : new ArrayList<>(delayed.keySet())) {
            if (delayed.get(action) <= tick) {
                delayed.remove(action);
                action.run();
            }
        }
    }

    /** Removes those entities from around the test's place. */
    public void killAllEntitiesOfClass(Class<? extends Entity> type) {
        level.getEntitiesOfClass(type, new AABB(origin).inflate(8)).forEach(Entity::discard);
    }

    public void succeed() {
        succeeded = true;
    }
}
