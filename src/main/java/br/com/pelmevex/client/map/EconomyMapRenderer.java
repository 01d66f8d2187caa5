/*
 * Paints the economy map into a screen rectangle described by Viewport, which maps world X/Z to
 * pixels at a scale of pixels per block. drawBase works out the visible chunk range and clips to
 * the viewport. Inside that clip it paints remembered tiles from ClientMapMemory, then live
 * terrain sampled from the loaded level, then chunk grid lines, claim fills and location markers.
 * drawPlayer is a separate call for the arrow on top. Terrain colours persist across frames in
 * terrainColorCache, while a per-frame sample budget limits how many new columns each frame reads
 * from the level.
 */
package br.com.pelmevex.client.map;

import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.common.map.MapReveal;
import br.com.pelmevex.common.network.MapDataPayload;

import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class EconomyMapRenderer {
    /**
     * When the cache reaches this many columns it is emptied entirely before the next uncached
     * lookup.
     */
    private static final int TERRAIN_CACHE_LIMIT = 131072;
    /**
     * Uncached column lookups allowed per drawLoadedTerrain call; past this, samples return 0 and
     * are skipped, to be filled on later frames.
     */
    private static final int TERRAIN_SAMPLES_PER_FRAME = 2048;
    /**
     * Loaded terrain is sampled only within this many chunks of the player's chunk on each axis, a
     * 9 by 9 chunk square.
     */
    private static final int TERRAIN_CHUNK_RADIUS = 4;

    /**
     * The world point (centerX, centerZ) sits at the rectangle's middle. Example: left 0, right
     * 100, centerX 50, scale 2 puts world x 60 at 50 + 10 * 2 = 70.
     */
    public record Viewport(int left, int top, int right, int bottom, double centerX, double centerZ, double scale) {
        public int centerScreenX() {
            return left + (right - left) / 2;
        }

        public int centerScreenY() {
            return top + (bottom - top) / 2;
        }

        public int toScreenX(double worldX) {
            return (int) Math.round(centerScreenX() + (worldX - centerX) * scale);
        }

        public int toScreenY(double worldZ) {
            return (int) Math.round(centerScreenY() + (worldZ - centerZ) * scale);
        }

        /**
         * Floors so a pixel maps into the block that contains it; with the example above, screen x
         * 70 gives 50 + 20 / 2 = 60, undoing toScreenX apart from rounding.
         */
        public int toWorldX(double screenX) {
            return (int) Math.floor(centerX + (screenX - centerScreenX()) / scale);
        }

        public int toWorldZ(double screenY) {
            return (int) Math.floor(centerZ + (screenY - centerScreenY()) / scale);
        }

        /**
         * Half-open bounds: right and bottom are excluded, matching the extents used by fill and
         * the scissor.
         */
        public boolean contains(int x, int y) {
            return x >= left && x < right && y >= top && y < bottom;
        }
    }

    /**
     * Keyed by BlockPos.asLong with y fixed at 0, so there is one entry per column; a stored 0
     * marks air and is skipped when drawing.
     */
    private final Map<Long, Integer> terrainColorCache = new HashMap<>();
    /**
     * Reset at the start of each drawLoadedTerrain call and counted in terrainColor.
     */
    private int terrainSamplesThisFrame;

    /**
     * Cached colours carry no dimension, so they stay until this is called or the size limit is
     * reached.
     */
    public void clearTerrain() {
        terrainColorCache.clear();
    }

    public void drawBase(
            GuiGraphics graphics,
            Minecraft minecraft,
            Viewport view,
            MapDataPayload data) {
        // The range comes from the viewport edges and is widened by one chunk on each side so
        // partly visible edge chunks are included. Example: world x -5 gives floorDiv(-5, 16) =
        // -1, then -2.
        int firstChunkX = Math.floorDiv(view.toWorldX(view.left()), 16) - 1;
        int lastChunkX = Math.floorDiv(view.toWorldX(view.right()), 16) + 1;
        int firstChunkZ = Math.floorDiv(view.toWorldZ(view.top()), 16) - 1;
        int lastChunkZ = Math.floorDiv(view.toWorldZ(view.bottom()), 16) + 1;
        // Every fill up to disableScissor, including claims and locations, is clipped to the
        // viewport.
        graphics.enableScissor(view.left(), view.top(), view.right(), view.bottom());

        // Order matters: remembered tiles go down first, loaded terrain paints over them, and
        // grid, claims and locations are layered on top.
        drawRememberedTerrain(graphics, minecraft, view, firstChunkX, lastChunkX, firstChunkZ, lastChunkZ);
        drawLoadedTerrain(graphics, minecraft, view, firstChunkX, lastChunkX, firstChunkZ, lastChunkZ);

        // Each chunk's west edge gets a one-pixel translucent line, drawn only when it lands
        // inside the viewport; the loop below does the same for north edges.
        for (int chunkX = firstChunkX; chunkX <= lastChunkX; chunkX++) {
            int x = view.toScreenX(chunkX * 16);
            if (x >= view.left() && x < view.right()) {
                graphics.fill(x, view.top(), x + 1, view.bottom(), 0x443A4B53);
            }
        }
        for (int chunkZ = firstChunkZ; chunkZ <= lastChunkZ; chunkZ++) {
            int y = view.toScreenY(chunkZ * 16);
            if (y >= view.top() && y < view.bottom()) {
                graphics.fill(view.left(), y, view.right(), y + 1, 0x443A4B53);
            }
        }

        String dimension = dimension(minecraft);
        // A claim is drawn only in the current dimension and only when its chunk counts as
        // revealed, either live around the player or held in map memory.
        for (MapDataPayload.ClaimSummary claim : data.claims()) {
            if (!dimension.equals(claim.dimension())) continue;
            if (!revealed(minecraft, dimension, claim.chunkX(), claim.chunkZ())) continue;
            int x1 = view.toScreenX(claim.chunkX() * 16);
            int y1 = view.toScreenY(claim.chunkZ() * 16);
            int x2 = view.toScreenX((claim.chunkX() + 1) * 16);
            int y2 = view.toScreenY((claim.chunkZ() + 1) * 16);
            // The +1 keeps the grid line on the claim's west and north edges visible; min and max
            // handle either screen orientation, and the result is clamped to the viewport and
            // skipped when empty.
            int claimLeft = Math.max(view.left(), Math.min(x1, x2) + 1);
            int claimTop = Math.max(view.top(), Math.min(y1, y2) + 1);
            int claimRight = Math.min(view.right(), Math.max(x1, x2));
            int claimBottom = Math.min(view.bottom(), Math.max(y1, y2));
            if (claimRight <= claimLeft || claimBottom <= claimTop) continue;
            graphics.fill(
                    claimLeft,
                    claimTop,
                    claimRight,
                    claimBottom,
                    claim.type() == GroupType.CLAN ? 0x6650C878 : 0x66D8893B);
        }

        for (MapDataPayload.LocationSummary location : data.locations()) {
            if (!dimension.equals(location.dimension())) continue;
            int x = view.toScreenX(location.x());
            int y = view.toScreenY(location.z());
            if (view.contains(x, y)) {
                // A 7 by 7 square centred on the location pixel, since fill excludes x + 4 and y +
                // 4.
                graphics.fill(x - 3, y - 3, x + 4, y + 4, 0xFFFFD54F);
            }
        }
        graphics.disableScissor();
    }

    /**
     * Nothing is drawn without a player or when the player's pixel falls outside the viewport.
     */
    public void drawPlayer(GuiGraphics graphics, Minecraft minecraft, Viewport view) {
        if (minecraft.player == null) return;
        int x = view.toScreenX(minecraft.player.getX());
        int y = view.toScreenY(minecraft.player.getZ());
        if (view.contains(x, y)) {
            drawPlayerMarker(graphics, x, y, minecraft.player.getYRot());
        }
    }

    public static String dimension(Minecraft minecraft) {
        // The dimension id as text, or an empty string when no level is loaded.
        return minecraft.level != null ? minecraft.level.dimension().location().toString() : "";
    }

    /** Draws the shared compass-style player marker in normalized shape space. */
    public static void drawPlayerMarker(GuiGraphics graphics, int x, int y, float yawDegrees) {
        graphics.pose().pushPose();
        // Moving to the pixel centre, rotating and moving back by half a pixel makes the integer
        // shape offsets turn around the centre of the origin pixel.
        graphics.pose().translate(x + 0.5F, y + 0.5F, 0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(PlayerMarkerShape.rotationDegrees(yawDegrees)));
        graphics.pose().translate(-0.5F, -0.5F, 0F);

        for (int[] pixel : PlayerMarkerShape.OUTLINE) {
            graphics.fill(pixel[0], pixel[1], pixel[0] + 1, pixel[1] + 1, 0xFF0B1A22);
        }
        for (int[] pixel : PlayerMarkerShape.FILL) {
            graphics.fill(pixel[0], pixel[1], pixel[0] + 1, pixel[1] + 1, 0xFF4FC3F7);
        }
        // The origin pixel is filled white last, over the fill colour.
        graphics.fill(0, 0, 1, 1, 0xFFFFFFFF);
        graphics.pose().popPose();
    }

    public static boolean revealed(Minecraft minecraft, String dimension, int chunkX, int chunkZ) {
        // A chunk counts as revealed when MapReveal.live accepts it against the player's current
        // chunk; otherwise it needs a remembered tile for this dimension.
        if (minecraft.player != null && MapReveal.live(
                minecraft.player.chunkPosition().x,
                minecraft.player.chunkPosition().z,
                chunkX,
                chunkZ)) {
            return true;
        }
        return ClientMapMemory.tile(dimension, chunkX, chunkZ) != null;
    }

    private void drawRememberedTerrain(
            GuiGraphics graphics,
            Minecraft minecraft,
            Viewport view,
            int firstChunkX,
            int lastChunkX,
            int firstChunkZ,
            int lastChunkZ) {
        if (minecraft.player == null) return;
        String dimension = dimension(minecraft);
        // Empty when memory is inactive or holds another dimension, which ends the pass at once.
        Map<Long, byte[]> tiles = ClientMapMemory.tiles(dimension);
        if (tiles.isEmpty()) return;

        int playerChunkX = minecraft.player.chunkPosition().x;
        int playerChunkZ = minecraft.player.chunkPosition().z;
        // A chunk's on-screen width picks the grid: 32 or more pixels gives 8 by 8 cells, 12 or
        // more 4, 4 or more 2, else 1. Example: scale 1 gives 16 pixels, so 4 cells, and step is
        // TILE_SAMPLES / 4.
        int chunkPixels = Math.max(1, (int) Math.round(16 * view.scale()));
        int cells = chunkPixels >= 32 ? 8 : chunkPixels >= 12 ? 4 : chunkPixels >= 4 ? 2 : 1;
        int step = MapReveal.TILE_SAMPLES / cells;

        for (Map.Entry<Long, byte[]> entry : tiles.entrySet()) {
            int chunkX = MapReveal.chunkX(entry.getKey());
            int chunkZ = MapReveal.chunkZ(entry.getKey());
            if (chunkX < firstChunkX || chunkX > lastChunkX || chunkZ < firstChunkZ || chunkZ > lastChunkZ) {
                continue;
            }
            // Chunks that are live and actually loaded are skipped here and left to the
            // loaded-terrain pass.
            if (MapReveal.live(playerChunkX, playerChunkZ, chunkX, chunkZ)
                    && minecraft.level != null
                    && minecraft.level.hasChunk(chunkX, chunkZ)) {
                continue;
            }
            int chunkLeft = view.toScreenX(chunkX * 16);
            int chunkTop = view.toScreenY(chunkZ * 16);
            int chunkRight = view.toScreenX((chunkX + 1) * 16);
            int chunkBottom = view.toScreenY((chunkZ + 1) * 16);
            for (int cellX = 0; cellX < cells; cellX++) {
                for (int cellZ = 0; cellZ < cells; cellZ++) {
                    // Each cell reads the tile sample at the middle of its step-sized block, step
                    // / 2 in from the cell's start.
                    int color = MapReveal.color(entry.getValue(), cellX * step + step / 2, cellZ * step + step / 2);
                    if (color == 0) continue;
                    // Edges are integer proportions of the chunk's span, so neighbouring cells
                    // share edges without gaps; the Math.max calls below keep each cell at least
                    // one pixel wide.
                    int left = chunkLeft + (chunkRight - chunkLeft) * cellX / cells;
                    int top = chunkTop + (chunkBottom - chunkTop) * cellZ / cells;
                    int right = chunkLeft + (chunkRight - chunkLeft) * (cellX + 1) / cells;
                    int bottom = chunkTop + (chunkBottom - chunkTop) * (cellZ + 1) / cells;
                    // Tile colours are RGB, so full alpha is ORed in before filling.
                    graphics.fill(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom), 0xFF000000 | color);
                }
            }
        }
    }

    private void drawLoadedTerrain(
            GuiGraphics graphics,
            Minecraft minecraft,
            Viewport view,
            int firstChunkX,
            int lastChunkX,
            int firstChunkZ,
            int lastChunkZ) {
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }

        int playerChunkX = minecraft.player.chunkPosition().x;
        int playerChunkZ = minecraft.player.chunkPosition().z;
        // The player radius square is intersected with the visible range so off-screen chunks are
        // never sampled.
        int minChunkX = Math.max(firstChunkX, playerChunkX - TERRAIN_CHUNK_RADIUS);
        int maxChunkX = Math.min(lastChunkX, playerChunkX + TERRAIN_CHUNK_RADIUS);
        int minChunkZ = Math.max(firstChunkZ, playerChunkZ - TERRAIN_CHUNK_RADIUS);
        int maxChunkZ = Math.min(lastChunkZ, playerChunkZ + TERRAIN_CHUNK_RADIUS);
        int chunkPixels = Math.max(1, (int) Math.round(16 * view.scale()));
        // Samples per chunk side: 48 or more pixels gives 8, 12 or more 4, else 2.
        int samples = chunkPixels >= 48 ? 8 : chunkPixels >= 12 ? 4 : 2;
        terrainSamplesThisFrame = 0;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                if (!minecraft.level.hasChunk(chunkX, chunkZ)) continue;
                int chunkLeft = view.toScreenX(chunkX * 16);
                int chunkTop = view.toScreenY(chunkZ * 16);
                int chunkRight = view.toScreenX((chunkX + 1) * 16);
                int chunkBottom = view.toScreenY((chunkZ + 1) * 16);
                for (int sampleX = 0; sampleX < samples; sampleX++) {
                    for (int sampleZ = 0; sampleZ < samples; sampleZ++) {
                        // Each sample is the block at the middle of its sub-cell; with 4 samples
                        // the offsets are (0 * 16 + 8) / 4 = 2, then 6, 10 and 14.
                        int blockX = chunkX * 16 + (sampleX * 16 + 8) / samples;
                        int blockZ = chunkZ * 16 + (sampleZ * 16 + 8) / samples;
                        int color = terrainColor(minecraft, blockX, blockZ);
                        if (color == 0) continue;
                        int cellLeft = chunkLeft + (chunkRight - chunkLeft) * sampleX / samples;
                        int cellTop = chunkTop + (chunkBottom - chunkTop) * sampleZ / samples;
                        int cellRight = chunkLeft + (chunkRight - chunkLeft) * (sampleX + 1) / samples;
                        int cellBottom = chunkTop + (chunkBottom - chunkTop) * (sampleZ + 1) / samples;
                        graphics.fill(cellLeft, cellTop, Math.max(cellLeft + 1, cellRight), Math.max(cellTop + 1, cellBottom), 0xFF000000 | color);
                    }
                }
            }
        }
    }

    private int terrainColor(Minecraft minecraft, int blockX, int blockZ) {
        // Cached hits cost nothing; only uncached columns count against the per-frame budget.
        long key = BlockPos.asLong(blockX, 0, blockZ);
        Integer cached = terrainColorCache.get(key);
        if (cached != null) {
            return cached;
        }
        // At the limit the whole cache is dropped instead of evicting single entries.
        if (terrainColorCache.size() >= TERRAIN_CACHE_LIMIT) {
            terrainColorCache.clear();
        }
        if (terrainSamplesThisFrame >= TERRAIN_SAMPLES_PER_FRAME) {
            // An exhausted budget returns 0 without caching, so the column is sampled again on a
            // later frame.
            return 0;
        }
        terrainSamplesThisFrame++;

        // The WORLD_SURFACE height is one above the top block, so subtracting 1 picks the surface
        // block; the clamp keeps an empty column at the minimum build height.
        int blockY = minecraft.level.getHeight(Heightmap.Types.WORLD_SURFACE, blockX, blockZ) - 1;
        blockY = Math.max(minecraft.level.getMinBuildHeight(), blockY);
        BlockPos samplePos = new BlockPos(blockX, blockY, blockZ);
        BlockState state = minecraft.level.getBlockState(samplePos);
        if (state.isAir()) {
            // Air is cached as 0 so the column is not read again and the caller skips it.
            terrainColorCache.put(key, 0);
            return 0;
        }

        int color = state.getMapColor(minecraft.level, samplePos).col;
        int tint = minecraft.getBlockColors().getColor(state, minecraft.level, samplePos, 0);
        // A block tint from BlockColors with tint index 0 replaces the map colour; -1 means no
        // tint, keeping the map colour.
        if (tint != -1) {
            color = tint;
        }
        terrainColorCache.put(key, color);
        return color;
    }
}
