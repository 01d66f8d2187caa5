// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import java.util.Objects;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** 26 bits of x, 26 of z and 12 of y in one long. */
    public static long asLong(int x, int y, int z) {
        return (x & 0x3FFFFFFL) << 38 | (z & 0x3FFFFFFL) << 12 | y & 0xFFFL;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(BlockPos by) {
        return offset(by.x, by.y, by.z);
    }

    public BlockPos offset(int byX, int byY, int byZ) {
        return new BlockPos(x + byX, y + byY, z + byZ);
    }

    public BlockPos relative(Direction direction) {
        return new BlockPos(x + direction.stepX, y + direction.stepY, z + direction.stepZ);
    }

    public BlockPos west() {
        return relative(Direction.WEST);
    }

    /**
     * Always returns a copy here; Minecraft's BlockPos returns itself, and only MutableBlockPos
     * makes a copy.
     */
    public BlockPos immutable() {
        return new BlockPos(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && x == pos.x && y == pos.y && z == pos.z;
    }

    @Override
    public int hashCode() {
        // Objects.hash gives other values than Minecraft's Vec3i hash; equal positions still hash
        // alike.
        return Objects.hash(x, y, z);
    }

    public static final class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
