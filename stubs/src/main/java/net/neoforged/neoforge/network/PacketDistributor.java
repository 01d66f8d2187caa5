// Stand-in for NeoForge's PacketDistributor: writes a payload with its stream codec and reads it back for
// the receiving side (the stand-in's client and server run in the same process) before its handler runs.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** A fake player has no client, so it receives nothing; while the client plays, only its player does. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayer client = Minecraft.getInstance().serverPlayer;
        if (!(player instanceof FakePlayer) && (client == null || client == player)) deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
    }

    /** From the client's player to its player on the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, Minecraft.getInstance().serverPlayer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> side, T payload, Player receiver) {
        var registration = (PayloadRegistrar.Registration<T>) side.get(payload.type());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        if (buffer.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " was not read whole");
        registration.handler().handle(received, () -> receiver);
    }
}
