// Stand-in for NeoForge's PayloadRegistrar: keeps each payload's codec and handler, by the side it goes to.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    public static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new HashMap<>();
    public static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new HashMap<>();

    public record Registration<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    /**
     * Handlers are only stored here. PacketDistributor calls them at once on the sending thread,
     * while NeoForge by default runs them on the receiving side's main thread.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(TO_CLIENT, type, new Registration<>(codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(TO_SERVER, type, new Registration<>(codec, handler));
    }

    private PayloadRegistrar register(Map<CustomPacketPayload.Type<?>, Registration<?>> side, CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (side.putIfAbsent(type, registration) != null) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        return this;
    }
}
