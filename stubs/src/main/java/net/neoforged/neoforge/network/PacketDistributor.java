// Stand-in for NeoForge's PacketDistributor: writes a payload with its stream codec and reads it back for
// the receiving side (the stand-in's client runs in the same process) before its handler runs.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** A fake player has no client, so it receives nothing. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, T payload) {
        if (player instanceof FakePlayer) return;
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.TO_CLIENT.get(payload.type());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        if (buffer.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " was not read whole");
        registration.handler().handle(received, () -> Minecraft.getInstance().player);
    }
}
