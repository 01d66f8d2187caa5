// Stand-in for Minecraft's EntityType: the kinds of entity the mod names, each making new entities.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Cow> COW = new EntityType<>(Cow::new);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new);
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>(ArmorStand::new);

    private final Function<Level, T> factory;

    private EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    /**
     * Always builds one; Minecraft's gives null for a type disabled in the level.
     */
    public T create(Level level) {
        return factory.apply(level);
    }
}
