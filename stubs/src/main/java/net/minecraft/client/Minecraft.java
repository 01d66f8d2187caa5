// Stand-in for Minecraft's client: the game, its player (null outside a world) and its options.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    /** The "Reduced Debug Info" option. */
    public boolean reducedDebugInfo;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean showOnlyReducedInfo() {
        return reducedDebugInfo;
    }
}
