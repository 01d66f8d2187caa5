/*
 * Sends the client what its map overlays on the terrain: claimed chunks tagged with their group
 * type, and named locations. The payload is two count-prefixed lists, claims first, then
 * locations. Encode and decode walk them in the same order with the same per-entry field order.
 */
package br.com.pelmevex.common.network;

import br.com.pelmevex.common.group.GroupType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** What the player's map shows beside the terrain: the claims it reveals and the locations the player opened. */
public record MapDataPayload(List<ClaimSummary> claims, List<LocationSummary> locations) implements CustomPacketPayload {
    public static final Type<MapDataPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("economia", "map_data"));

    /**
     * One claimed chunk, given by dimension and chunk coordinates. Its GroupType travels as an
     * ordinal, so both sides need the same enum order.
     */
    public record ClaimSummary(String dimension, int chunkX, int chunkZ, GroupType type) { }

    /**
     * A location keeps only x and z, so no height reaches the client even though SHARE_LOCATION
     * sends y.
     */
    public record LocationSummary(String name, String dimension, int x, int z) { }

    public static final StreamCodec<RegistryFriendlyByteBuf, MapDataPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public MapDataPayload decode(RegistryFriendlyByteBuf buffer) {
                    List<ClaimSummary> claims = new ArrayList<>();
                    // The loop reads exactly the number of entries given by the count prefix; a
                    // count of 0 gives an empty list.
                    for (int left = buffer.readVarInt(); left > 0; left--) {
                        // Per claim the order is dimension, chunkX, chunkZ, then the type ordinal.
                        // An ordinal outside GroupType's range throws.
                        claims.add(new ClaimSummary(buffer.readUtf(255), buffer.readInt(), buffer.readInt(),
                                GroupType.values()[buffer.readVarInt()]));
                    }
                    List<LocationSummary> locations = new ArrayList<>();
                    for (int left = buffer.readVarInt(); left > 0; left--) {
                        // Names use MapActionPayload's 32-character limit, so any name stored
                        // through SHARE_LOCATION fits here.
                        locations.add(new LocationSummary(buffer.readUtf(MapActionPayload.MAX_NAME_LENGTH), buffer.readUtf(255),
                                buffer.readInt(), buffer.readInt()));
                    }
                    return new MapDataPayload(claims, locations);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, MapDataPayload payload) {
                    // One claim and no locations go out as 1, the claim's four fields, then 0.
                    buffer.writeVarInt(payload.claims().size());
                    for (ClaimSummary claim : payload.claims()) {
                        buffer.writeUtf(claim.dimension(), 255);
                        buffer.writeInt(claim.chunkX());
                        buffer.writeInt(claim.chunkZ());
                        buffer.writeVarInt(claim.type().ordinal());
                    }
                    buffer.writeVarInt(payload.locations().size());
                    for (LocationSummary location : payload.locations()) {
                        buffer.writeUtf(location.name(), MapActionPayload.MAX_NAME_LENGTH);
                        buffer.writeUtf(location.dimension(), 255);
                        buffer.writeInt(location.x());
                        buffer.writeInt(location.z());
                    }
                }
            };

    @Override
    public Type<MapDataPayload> type() {
        return TYPE;
    }
}
