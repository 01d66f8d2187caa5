// Stand-in for Minecraft's Property: a named value that a block state holds, such as a piston's facing.
package net.minecraft.world.level.block.state.properties;

public record Property<T extends Comparable<T>>(String getName) {
}
