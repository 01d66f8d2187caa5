// Stand-in for Minecraft's GameTestHelper: a running game test's level, place and outcome.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    boolean succeeded;

    GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public void setBlock(BlockPos relative, Block block) {
        level.setBlock(absolutePos(relative), block.defaultBlockState(), 3);
    }

    /** Removes those entities from around the test's place. */
    public void killAllEntitiesOfClass(Class<? extends Entity> type) {
        level.getEntitiesOfClass(type, new AABB(origin).inflate(8)).forEach(Entity::discard);
    }

    public void succeed() {
        succeeded = true;
    }
}
