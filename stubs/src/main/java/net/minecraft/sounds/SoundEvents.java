// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Built unregistered; Minecraft registers each sound event.
     */
    public static final SoundEvent BUNDLE_INSERT = new SoundEvent(ResourceLocation.withDefaultNamespace("item.bundle.insert"));
    public static final SoundEvent BUNDLE_REMOVE_ONE = new SoundEvent(ResourceLocation.withDefaultNamespace("item.bundle.remove_one"));
}
