// Stand-in for NeoForge's FakePlayer: a server player with no client, which is told nothing.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
    }
}
