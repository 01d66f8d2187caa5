// Stand-in for Minecraft's FluidState. The stand-in world holds no fluid, and no fluid tag holds "none".
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }

    public boolean is(TagKey<Fluid> tag) {
        return false;
    }
}
