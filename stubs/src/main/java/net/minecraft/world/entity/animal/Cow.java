// Stand-in for Minecraft's Cow.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * No LivingEntity here.
 */
public class Cow extends Entity {
    public Cow(Level level) {
        super(level);
    }
}
