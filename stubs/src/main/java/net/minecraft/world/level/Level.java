// Stand-in for Minecraft's Level: a superflat world (bedrock, two dirt, grass at y -61) in loaded chunks,
// with the blocks set in it and their block entities, its entities, one plains biome and its game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64;
    private static final int GROUND_Y = -61;
    private static final Holder<Biome> PLAINS = Holder.direct(new Biome(0x91BD59, 0x77AB2F, 0x3F76E4));
    private static final RegistryAccess REGISTRIES = new RegistryAccess() {
    };

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> setBlocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public RegistryAccess registryAccess() {
        return REGISTRIES;
    }

    public int getMinBuildHeight() {
        return MIN_Y;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loadedChunks.contains(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** Loads the chunks within {@code radius} of the center, as a player or a game test keeps them loaded. */
    public void loadChunks(ChunkPos center, int radius) {
        for (int x = center.x - radius; x <= center.x + radius; x++) {
            for (int z = center.z - radius; z <= center.z + radius; z++) loadedChunks.add(ChunkPos.asLong(x, z));
        }
    }

    /** Reading a block loads its chunk, as on a server. */
    public BlockState getBlockState(BlockPos pos) {
        loadedChunks.add(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        BlockState set = setBlocks.get(pos);
        if (set != null) return set;
        int y = pos.getY();
        return (y < MIN_Y || y > GROUND_Y ? Blocks.AIR : y == MIN_Y ? Blocks.BEDROCK : y < GROUND_Y ? Blocks.DIRT : Blocks.GRASS_BLOCK)
                .defaultBlockState();
    }

    /** Sets the block, and a new block entity when it keeps one; with flag 1 its neighbours hear of the change. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        setBlocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock block) blockEntities.put(pos, block.newBlockEntity(pos, state));
        for (Direction side : (flags & 1) != 0 ? Direction.values() : new Direction[0]) {
            getBlockState(pos.relative(side)).getBlock().neighborChanged(getBlockState(pos.relative(side)), this, pos.relative(side));
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The y just above the column's highest block that is not air. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int y = GROUND_Y;
        while (y >= MIN_Y && getBlockState(new BlockPos(x, y, z)).isAir()) y--;
        return y + 1;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        entities.removeIf(entity -> !entity.isAlive());
        return entities.stream().filter(type::isInstance).filter(entity -> box.intersects(new AABB(entity.blockPosition()))).map(type::cast).toList();
    }
}
