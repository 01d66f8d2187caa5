// Stand-in for Minecraft's PushReaction: whether a piston may push a block.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, BLOCK
}
