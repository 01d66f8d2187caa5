// Stand-in for Minecraft's Enemy: the mark of hostile entities.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
