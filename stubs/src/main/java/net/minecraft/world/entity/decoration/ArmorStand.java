// Stand-in for Minecraft's ArmorStand.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Not a LivingEntity here.
 */
public class ArmorStand extends Entity {
    public ArmorStand(Level level) {
        super(level);
    }
}
