// Stand-in for Minecraft's LocalPlayer: the client's copy of its server player; messages it is shown are
// printed to standard output.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, new GameProfile(server.getUUID(), "Player"));
        mirror(server);
    }

    /** Takes the server player's position, heading and inventory, as the game's sync packets do each tick. */
    public void mirror(ServerPlayer server) {
        xo = getX();
        zo = getZ();
        moveTo(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        Inventory inventory = getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) inventory.setItem(slot, server.getInventory().getItem(slot).copy());
        inventory.selected = server.getInventory().selected;
    }

    public float getViewYRot(float partialTick) {
        return getYRot();
    }

    /** Asks the server to close the menu, which closes the client's copy in turn. */
    @Override
    public void closeContainer() {
        Minecraft.getInstance().serverPlayer.closeContainer();
    }

    /** Drops the client's copy of the menu and its screen. */
    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
    }
}
