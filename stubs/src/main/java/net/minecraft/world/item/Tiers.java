// Stand-in for Minecraft's Tiers: the materials of tools and how fast each mines.
package net.minecraft.world.item;

public enum Tiers {
    WOOD(2.0F), IRON(6.0F), NETHERITE(9.0F);

    final float speed;

    Tiers(float speed) {
        this.speed = speed;
    }
}
