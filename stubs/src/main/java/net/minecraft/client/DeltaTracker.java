// Stand-in for Minecraft's DeltaTracker: how far the frame is between the last tick and the next.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
