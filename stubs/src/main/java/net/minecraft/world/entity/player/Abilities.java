// Stand-in for Minecraft's Abilities: what the game mode lets a player do.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative mode: blocks break at once. */
    public boolean instabuild;
}
