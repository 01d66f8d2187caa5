// Stand-in for Minecraft's UUIDUtil.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public JsonElement write(UUID value) {
            // Saves the dashed text form, where Minecraft's UUIDUtil.CODEC saves an array of four
            // ints.
            return new JsonPrimitive(value.toString());
        }

        @Override
        public UUID read(JsonElement json) {
            return UUID.fromString(json.getAsString());
        }
    };

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public UUID decode(ByteBuf buffer) {
            return new UUID(buffer.readLong(), buffer.readLong());
        }

        @Override
        public void encode(ByteBuf buffer, UUID value) {
            buffer.writeLong(value.getMostSignificantBits());
            buffer.writeLong(value.getLeastSignificantBits());
        }
    };
}
