package br.com.pelmevex.registry;

import br.com.pelmevex.common.menu.DataTransferMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "economia");

    public static final DeferredHolder<MenuType<?>, MenuType<DataTransferMenu>> DATA_TRANSFER =
            MENUS.register("data_transfer", () -> new MenuType<>(DataTransferMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private ModMenus() {
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
