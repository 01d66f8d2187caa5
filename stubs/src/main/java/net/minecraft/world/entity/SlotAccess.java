// Stand-in for Minecraft's SlotAccess: reads and replaces one stack, such as the carried one.
package net.minecraft.world.entity;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    boolean set(ItemStack stack);

    static SlotAccess of(Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        return new SlotAccess() {
            @Override
            public boolean set(ItemStack stack) {
                setter.accept(stack);
                return true;
            }
        };
    }
}
