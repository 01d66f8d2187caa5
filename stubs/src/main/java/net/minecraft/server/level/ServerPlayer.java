// Stand-in for Minecraft's ServerPlayer: a player on the server, who opens menus and is sent messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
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

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, extraData -> {
        });
    }

    /**
     * Closes the open menu and opens the provider's, with the next container id from 1 to 100. The client
     * that plays this player builds its copy from the extra data and shows it in the menu type's screen.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        if (containerMenu == null) return OptionalInt.empty();
        Minecraft client = Minecraft.getInstance();
        if (client.serverPlayer == this && client.player != null) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            extraData.accept(buffer);
            client.player.containerMenu = containerMenu.clientCopy = containerMenu.getType().create(containerCounter, client.player.getInventory(), buffer);
            containerMenu.broadcastChanges();
            MenuScreens.open(client.player.containerMenu, client, provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        Minecraft client = Minecraft.getInstance();
        if (client.serverPlayer == this && client.player != null && client.player.containerMenu != null) client.player.clientSideCloseContainer();
    }

    /** Sends the open menu's changes, then closes it if it is no longer valid, such as one whose item left the hand. */
    public void tick() {
        if (containerMenu != null) containerMenu.broadcastChanges();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }
}
