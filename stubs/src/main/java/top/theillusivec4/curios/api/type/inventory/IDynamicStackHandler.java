// Stand-in for the Curios API's IDynamicStackHandler.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
