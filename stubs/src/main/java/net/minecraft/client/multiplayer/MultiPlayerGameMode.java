// Stand-in for Minecraft's MultiPlayerGameMode: sends the player's clicks in a menu to its menu on the server,
// whose changes come back to the client's copy.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public final class MultiPlayerGameMode {
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer server = Minecraft.getInstance().serverPlayer;
        AbstractContainerMenu menu = server.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, button, clickType, server);
        menu.broadcastChanges();
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer server = Minecraft.getInstance().serverPlayer;
        AbstractContainerMenu menu = server.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clickMenuButton(server, buttonId);
        menu.broadcastChanges();
    }
}
