// Stand-in for Minecraft's HolderLookup: the registries that saving and reading data looks things up in.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    interface Provider {
        /** The stand-in's registries are all built in, so a codec needs no lookups beyond the format itself. */
        default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) {
            return ops;
        }
    }
}
