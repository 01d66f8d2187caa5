// Stand-in for FML's ModList.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static ModList instance;
    private final Set<String> mods;

    ModList(Set<String> mods) {
        this.mods = Set.copyOf(mods);
        instance = this;
    }

    /** Null until the loader has found the mods. */
    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }
}
