// Stand-in for Minecraft's RegistryAccess, which recipes are handed.
package net.minecraft.core;

public interface RegistryAccess {
}
