// Stand-in for Minecraft's ClickType: the kinds of click on a menu's slot.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP
}
