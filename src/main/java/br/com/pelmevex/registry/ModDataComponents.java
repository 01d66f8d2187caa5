/*
 * Registers two item data component types under the "economia" namespace: a UUID and a container
 * of item stacks. Each has a codec so it is saved with the item and a stream codec so it is sent
 * to clients. The holders stay unbound until register attaches the deferred register to the mod
 * event bus.
 */
package br.com.pelmevex.registry;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    private static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister
            .createDataComponents(Registries.DATA_COMPONENT_TYPE, "economia");

    /**
     * Stores a single UUID per item stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> MEMORY_CARD_ID = COMPONENTS
            .registerComponentType("memory_card_id", builder -> builder
                    .persistent(UUIDUtil.CODEC)
                    .networkSynchronized(UUIDUtil.STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> GPS_CARD = COMPONENTS
            .registerComponentType("gps_card", builder -> builder
                    .persistent(ItemContainerContents.CODEC)
                    .networkSynchronized(ItemContainerContents.STREAM_CODEC));

    private ModDataComponents() {
    }

    /**
     * Call once, during mod construction, before registry events fire.
     */
    public static void register(IEventBus bus) {
        COMPONENTS.register(bus);
    }
}
