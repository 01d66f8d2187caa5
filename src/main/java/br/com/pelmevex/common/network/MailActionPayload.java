/*
 * Carries one mail-screen request to the server as an action ordinal, one short text, a target id,
 * a request id and a payment flag. Encode and decode walk these five fields in the same order.
 * Both UUIDs are written unconditionally, so a caller must fill both even for actions that ignore
 * them.
 */
package br.com.pelmevex.common.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Da tela do correio ao servidor: um nome, o destinatário escolhido ou apagado e a id nova de cada clique, nunca nulos. */
public record MailActionPayload(Action action, String text, UUID targetId, UUID requestId, boolean creditPayment)
        implements CustomPacketPayload {
    /**
     * The recipient list and the mail menu's opening data reuse this limit for names. Text longer
     * than 32 characters fails to encode instead of being cut short.
     */
    public static final int MAX_TEXT_LENGTH = 32;
    public static final Type<MailActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("economia", "mail_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MailActionPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public MailActionPayload decode(RegistryFriendlyByteBuf buffer) {
            // Target is decoded before request, matching encode. Both fields are UUIDs, so
            // swapping the order on only one side would exchange them without any error.
            return new MailActionPayload(Action.values()[buffer.readVarInt()], buffer.readUtf(MAX_TEXT_LENGTH),
                    UUIDUtil.STREAM_CODEC.decode(buffer), UUIDUtil.STREAM_CODEC.decode(buffer), buffer.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, MailActionPayload payload) {
            // The ordinal is the wire value, so client and server need the same constant order;
            // SET_NAME goes out as 0 and RETURN_TO_PAYMENT as 11.
            buffer.writeVarInt(payload.action().ordinal());
            buffer.writeUtf(payload.text(), MAX_TEXT_LENGTH);
            UUIDUtil.STREAM_CODEC.encode(buffer, payload.targetId());
            UUIDUtil.STREAM_CODEC.encode(buffer, payload.requestId());
            buffer.writeBoolean(payload.creditPayment());
        }
    };

    public enum Action {
        SET_NAME,
        ADD_RECIPIENT,
        DELETE_RECIPIENT,
        SELECT_RECIPIENT,
        PAY_CASH,
        PAY_CARD,
        CONFIRM_CHANGE_TO_OWNER,
        SEND,
        REFRESH,
        OPEN_PAYMENT,
        CLOSE_PAYMENT,
        RETURN_TO_PAYMENT
    }

    @Override
    public Type<MailActionPayload> type() {
        return TYPE;
    }
}
