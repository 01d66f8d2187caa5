/*
 * Talks to the Curios API about a GPS item worn in a curio slot. Two lookups find a matching stack
 * in an active slot, and one writes a stack into the first slot of the "gps" slot type.
 */
package br.com.pelmevex.compat.curios;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public final class CuriosGpsBridge {
    private CuriosGpsBridge() { }

    /**
     * False when the entity has no Curios inventory; a matching stack in an inactive slot does not
     * count.
     */
    public static boolean hasGps(LivingEntity entity, Item gps) {
        return CuriosApi.getCuriosInventory(entity)
                .map(handler -> handler.findCurios(stack -> stack.is(gps)).stream()
                        .anyMatch(result -> handler.isSlotActive(result.slotContext().identifier(), result.slotContext().index())))
                .orElse(false);
    }

    /**
     * Returns the first match in an active slot, in the order findCurios lists them, else
     * ItemStack.EMPTY rather than null.
     */
    public static ItemStack findGps(LivingEntity entity, Item gps) {
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(handler -> handler.findCurios(stack -> stack.is(gps)).stream()
                        .filter(result -> handler.isSlotActive(result.slotContext().identifier(), result.slotContext().index()))
                        .map(SlotResult::stack)
                        .findFirst())
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Overwrites slot 0 without handing back the stack it replaces; false if the entity has no
     * Curios inventory or no "gps" slot type.
     */
    public static boolean placeInGpsSlot(LivingEntity entity, ItemStack stack) {
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(handler -> handler.getStacksHandler("gps"))
                .map(slots -> {
                    slots.getStacks().setStackInSlot(0, stack);
                    return true;
                })
                .orElse(false);
    }
}
