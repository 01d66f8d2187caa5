/*
 * Carries one map request from client to server. Every field is always sent, whatever the action,
 * and each action uses only the fields listed in the record comment. Encode and decode use the
 * same fixed field order, and the token is split into two longs.
 */
package br.com.pelmevex.common.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * A map request from the client. REFRESH carries the player's chunk in x and z; SHARE_LOCATION the
 * spot's name, dimension and block; OPEN_LOCATION the token.
 */
public record MapActionPayload(MapAction action, String name, String dimension, int x, int y, int z, UUID token)
        implements CustomPacketPayload {
    /**
     * Limit for location names. The same limit applies when MapDataPayload sends names back.
     * Dimensions get a separate limit of 255.
     */
    public static final int MAX_NAME_LENGTH = 32;
    public static final Type<MapActionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("economia", "map_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MapActionPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public MapActionPayload decode(RegistryFriendlyByteBuf buffer) {
                    // Every field is read even when the action ignores it. The token comes as most
                    // significant bits then least significant, matching encode.
                    return new MapActionPayload(MapAction.values()[buffer.readVarInt()], buffer.readUtf(MAX_NAME_LENGTH),
                            buffer.readUtf(255), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                            new UUID(buffer.readLong(), buffer.readLong()));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, MapActionPayload payload) {
                    buffer.writeVarInt(payload.action().ordinal());
                    buffer.writeUtf(payload.name(), MAX_NAME_LENGTH);
                    buffer.writeUtf(payload.dimension(), 255);
                    buffer.writeInt(payload.x());
                    buffer.writeInt(payload.y());
                    buffer.writeInt(payload.z());
                    // The token is dereferenced unconditionally, so a REFRESH or SHARE_LOCATION
                    // request still needs a non-null token, for example a random one. Name and
                    // dimension must likewise be non-null strings.
                    buffer.writeLong(payload.token().getMostSignificantBits());
                    buffer.writeLong(payload.token().getLeastSignificantBits());
                }
            };

    @Override
    public Type<MapActionPayload> type() {
        return TYPE;
    }
}
