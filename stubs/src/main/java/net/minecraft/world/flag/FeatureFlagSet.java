// Stand-in for Minecraft's FeatureFlagSet; the stand-in has every feature on.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
