/*
 * Carries one bank, ATM or clan request from client to server. The request is an action, two short
 * strings, an amount and a request id. STREAM_CODEC writes these fields in a fixed order and reads
 * them back in that same order.
 */
package br.com.pelmevex.common.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Das telas do balcão do banco, do caixa eletrônico e do clã ao servidor: o texto digitado, a senha, um valor e a id nova de cada clique. */
public record EconomyActionPayload(Action action, String text, String secret, long amount, UUID requestId)
        implements CustomPacketPayload {
    /**
     * Limit, in characters, for both text and secret on write and on read. A longer string makes
     * the write throw rather than be cut short.
     */
    public static final int MAX_TEXT_LENGTH = 32;
    public static final Type<EconomyActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("economia", "economy_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, EconomyActionPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EconomyActionPayload decode(RegistryFriendlyByteBuf buffer) {
            // Fields are read in the exact order encode writes them. The action travels as its
            // ordinal, so a number outside 0..6 throws here, and reordering the constants changes
            // what an already sent number means.
            return new EconomyActionPayload(Action.values()[buffer.readVarInt()], buffer.readUtf(MAX_TEXT_LENGTH),
                    buffer.readUtf(MAX_TEXT_LENGTH), buffer.readLong(), UUIDUtil.STREAM_CODEC.decode(buffer));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, EconomyActionPayload payload) {
            buffer.writeVarInt(payload.action().ordinal());
            buffer.writeUtf(payload.text(), MAX_TEXT_LENGTH);
            buffer.writeUtf(payload.secret(), MAX_TEXT_LENGTH);
            buffer.writeLong(payload.amount());
            UUIDUtil.STREAM_CODEC.encode(buffer, payload.requestId());
        }
    };

    public enum Action {
        OPEN_ACCOUNT,
        SIGN_IN,
        DEPOSIT_ALL,
        WITHDRAW,
        RENAME_GROUP,
        ADD_MEMBER,
        REMOVE_MEMBER
    }

    @Override
    public Type<EconomyActionPayload> type() {
        return TYPE;
    }
}
