/*
 * Builds a packed color tile for one chunk by sampling the topmost world-surface block on a grid
 * spaced STEP blocks apart, starting half a step into the chunk. Each sample's color comes from
 * color(), which uses biome tints for water, grass-like plants and most leaves, and otherwise the
 * block's map color; air or a NONE map color gives 0. Samples are walked along Z within each X
 * column, and each non-zero color is brightened or darkened against the previous sample's height
 * in that column to give relief shading.
 */
package br.com.pelmevex.server.map;

import br.com.pelmevex.common.map.MapReveal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

public final class MapTileSampler {
    private static final int STEP = 2;

    private MapTileSampler() {}

    public static byte[] sample(ServerLevel level, int chunkX, int chunkZ) {
        byte[] tile = new byte[MapReveal.TILE_BYTES];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int localX = 0; localX < MapReveal.TILE_SAMPLES; localX++) {
            // The sample sits at the center of its STEP-wide cell: with STEP 2 and chunkX 3,
            // localX 0 gives 48 + 0 + 1 = 49.
            int blockX = (chunkX << 4) + (localX * STEP) + (STEP / 2);
            // Reset for every X column, so shading only compares neighbors along Z.
            int previousY = Integer.MIN_VALUE;
            for (int localZ = 0; localZ < MapReveal.TILE_SAMPLES; localZ++) {
                int blockZ = (chunkZ << 4) + (localZ * STEP) + (STEP / 2);
                // The heightmap gives the first free Y above the surface, so minus 1 is the top
                // block; the clamp keeps an empty column from reading below the world.
                int y = Math.max(level.getMinBuildHeight(), level.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ) - 1);
                pos.set(blockX, y, blockZ);
                int rgb = color(level, pos, level.getBlockState(pos));
                // The first sample in a column has no neighbor and stays unshaded; a zero color
                // stays zero instead of being scaled.
                if (previousY != Integer.MIN_VALUE && rgb != 0) {
                    // Higher than the previous sample brightens by 8%, lower darkens to 86%, equal
                    // leaves the color unchanged.
                    rgb = shade(rgb, y > previousY ? 1.08D : y < previousY ? 0.86D : 1.0D);
                }
                previousY = y;
                MapReveal.setColor(tile, localX, localZ, rgb);
            }
        }
        return tile;
    }

    private static int color(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.isAir()) return 0;
        if (state.getFluidState().is(FluidTags.WATER)) return biome(level, pos).getWaterColor();
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.SHORT_GRASS)
                || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN)) {
            return biome(level, pos).getGrassColor(pos.getX(), pos.getZ());
        }
        if (state.is(BlockTags.LEAVES)) {
            // These leaf types use their fixed map color rather than the biome foliage tint.
            if (state.is(Blocks.BIRCH_LEAVES) || state.is(Blocks.SPRUCE_LEAVES)
                    || state.is(Blocks.CHERRY_LEAVES) || state.is(Blocks.AZALEA_LEAVES)
                    || state.is(Blocks.FLOWERING_AZALEA_LEAVES)) {
                MapColor mapColor = state.getMapColor(level, pos);
                return mapColor == MapColor.NONE ? 0 : mapColor.col;
            }
            return biome(level, pos).getFoliageColor();
        }
        MapColor mapColor = state.getMapColor(level, pos);
        return mapColor == MapColor.NONE ? 0 : mapColor.col;
    }

    private static Biome biome(ServerLevel level, BlockPos pos) {
        return level.getBiome(pos).value();
    }

    private static int shade(int rgb, double factor) {
        // Each channel is scaled, truncated and capped: red 200 × 1.08 = 216, while 250 × 1.08 =
        // 270 is capped at 255.
        int red = Math.min(255, (int) (((rgb >> 16) & 255) * factor));
        int green = Math.min(255, (int) (((rgb >> 8) & 255) * factor));
        int blue = Math.min(255, (int) ((rgb & 255) * factor));
        return (red << 16) | (green << 8) | blue;
    }
}
