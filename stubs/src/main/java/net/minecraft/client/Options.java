// Stand-in for Minecraft's Options: the client settings the mod reads.
package net.minecraft.client;

public final class Options {
    /** F1 hides the GUI. */
    public boolean hideGui;
}
