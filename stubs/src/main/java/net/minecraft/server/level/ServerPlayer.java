// Stand-in for Minecraft's ServerPlayer: a player on the server, who opens menus and is sent messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public boolean disconnected;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** The message goes to the client that plays this player, if one does. */
    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        Minecraft client = Minecraft.getInstance();
        if (client.serverPlayer == this && client.player != null) client.player.displayClientMessage(message, overlay);
    }

    /** Closes the open menu and opens the provider's, with the next container id from 1 to 100. */
    public OptionalInt openMenu(MenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        return containerMenu == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }

    /** Closes a menu that is no longer valid, such as one whose item left the hand. */
    public void tick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }
}
