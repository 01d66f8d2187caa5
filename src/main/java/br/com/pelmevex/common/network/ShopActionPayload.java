/*
 * Carries a shop-screen request to the server. SAVE_CONFIG and TRADE share the same fields: price,
 * quantity, a flag and a request id. Encode and decode use one fixed field order.
 */
package br.com.pelmevex.common.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Das telas das lojas ao servidor; numa troca, {@code active} deixa com o dono o troco que não sai exato. */
public record ShopActionPayload(Action action, long price, int quantity, boolean active, UUID requestId) implements CustomPacketPayload {
    public static final Type<ShopActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("economia", "shop_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShopActionPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ShopActionPayload decode(RegistryFriendlyByteBuf buffer) {
            // The read order is action ordinal, price, quantity, flag, request id. This must stay
            // in step with encode.
            return new ShopActionPayload(Action.values()[buffer.readVarInt()], buffer.readLong(), buffer.readVarInt(),
                    buffer.readBoolean(), UUIDUtil.STREAM_CODEC.decode(buffer));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ShopActionPayload payload) {
            buffer.writeVarInt(payload.action().ordinal());
            buffer.writeLong(payload.price());
            // Quantity is a VarInt, so values up to 127 take one byte. A negative quantity takes
            // five bytes but still comes back unchanged.
            buffer.writeVarInt(payload.quantity());
            buffer.writeBoolean(payload.active());
            UUIDUtil.STREAM_CODEC.encode(buffer, payload.requestId());
        }
    };

    public enum Action {
        SAVE_CONFIG,
        TRADE
    }

    @Override
    public Type<ShopActionPayload> type() {
        return TYPE;
    }
}
