// Stand-in for Minecraft's MenuScreens: the screen each menu type opens on the client.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static void register(MenuType<?> type, ScreenConstructor<?, ?> constructor) {
        SCREENS.put(type, constructor);
    }

    /** Shows the client's copy of a menu in its screen; a type with no screen shows nothing. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void open(T menu, Minecraft minecraft, Component title) {
        var constructor = (ScreenConstructor<T, ?>) SCREENS.get(menu.getType());
        if (constructor != null) minecraft.setScreen(constructor.create(menu, minecraft.player.getInventory(), title));
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
