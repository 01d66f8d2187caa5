// Stand-in for Minecraft's Projectile: a thrown or shot entity and who shot it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    protected Projectile(Level level) {
        super(level);
    }

    public abstract Entity getOwner();
}
