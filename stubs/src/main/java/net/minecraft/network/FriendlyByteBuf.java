// Stand-in for Minecraft's FriendlyByteBuf: a Netty heap buffer with the game's var-ints, strings and arrays.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        // Owns a fresh heap buffer; Minecraft's FriendlyByteBuf wraps a buffer it is given.
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    /** Seven bits a byte, low bits first; a set high bit says another byte follows. */
    public void writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) writeByte(value & 0x7F | 0x80);
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if (next >= 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public void writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        writeBytes(bytes);
    }

    public byte[] readByteArray(int maxLength) {
        int length = readVarInt();
        // Throws IllegalArgumentException where Minecraft's buffer throws Netty's
        // DecoderException.
        if (length < 0 || length > maxLength) throw new IllegalArgumentException("ByteArray of " + length + " bytes, more than " + maxLength);
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return bytes;
    }

    public void writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength);
        writeByteArray(text.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf(int maxLength) {
        String text = new String(readByteArray(maxLength * 3), StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength);
        return text;
    }
}
