// Stand-in for Minecraft's RegistryAccess, which recipes and saved data are handed.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
}
