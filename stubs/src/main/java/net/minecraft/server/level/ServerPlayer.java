// Stand-in for Minecraft's ServerPlayer: a player on the server, who opens menus and is told messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

import org.slf4j.LoggerFactory;

public class ServerPlayer extends Player {
    public boolean disconnected;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Closes the open menu and opens the provider's, with the next container id from 1 to 100. */
    public OptionalInt openMenu(MenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        return containerMenu == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }

    /** The stand-in has no chat window, so messages go to the log. */
    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        LoggerFactory.getLogger("Chat").info("[{}] {}", getGameProfile().getName(), message.getString());
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    /** Closes a menu that is no longer valid, such as one whose item left the hand. */
    public void tick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }
}
