/*
 * Sends the open mail screen its mailbox name and the recipient list in one message. The message
 * is tagged with the menu's container id. The list goes out as a count followed by that many id
 * and name pairs. Decoding rebuilds it into an insertion-ordered map, so the client sees entries
 * in the order the server's map iterated them.
 */
package br.com.pelmevex.common.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Do servidor à tela do correio aberta: o nome da caixa (vazio sem nome) e os destinatários do jogador, cada caixa pelo seu nome, na ordem em que foram adicionados. */
public record MailRecipientsPayload(int containerId, String name, Map<UUID, String> recipients) implements CustomPacketPayload {
    public static final Type<MailRecipientsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("economia", "mail_recipients"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MailRecipientsPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public MailRecipientsPayload decode(RegistryFriendlyByteBuf buffer) {
            int containerId = buffer.readVarInt();
            // Uses MailActionPayload's 32-character limit, so a name accepted there also fits
            // here.
            String name = buffer.readUtf(MailActionPayload.MAX_TEXT_LENGTH);
            // A LinkedHashMap keeps the arrival order. A plain HashMap would reorder the
            // recipients on the client.
            Map<UUID, String> recipients = new LinkedHashMap<>();
            // The loop runs exactly the number of times given by the count prefix, so a count of 0
            // gives an empty map. If a UUID is repeated, its last name wins and the entry keeps
            // its first position.
            for (int left = buffer.readVarInt(); left > 0; left--) {
                recipients.put(UUIDUtil.STREAM_CODEC.decode(buffer), buffer.readUtf(MailActionPayload.MAX_TEXT_LENGTH));
            }
            return new MailRecipientsPayload(containerId, name, recipients);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, MailRecipientsPayload payload) {
            buffer.writeVarInt(payload.containerId());
            buffer.writeUtf(payload.name(), MailActionPayload.MAX_TEXT_LENGTH);
            // The size is written first so the decoder knows how many pairs to read. For example,
            // two recipients go out as 2, id, name, id, name.
            buffer.writeVarInt(payload.recipients().size());
            payload.recipients().forEach((id, name) -> {
                UUIDUtil.STREAM_CODEC.encode(buffer, id);
                buffer.writeUtf(name, MailActionPayload.MAX_TEXT_LENGTH);
            });
        }
    };

    @Override
    public Type<MailRecipientsPayload> type() {
        return TYPE;
    }
}
