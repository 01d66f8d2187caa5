// Stand-in for Minecraft's ItemContainerContents: stacks kept inside an item, as a data component.
package net.minecraft.world.item.component;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    /** The stacks in order, an empty one as null. */
    public static final Codec<ItemContainerContents> CODEC = new Codec<>() {
        // This stub writes a plain array with null for each empty stack. Minecraft's codec writes
        // only the non-empty stacks, each with its slot number.
        @Override
        public JsonElement write(ItemContainerContents contents) {
            JsonArray items = new JsonArray();
            contents.items.forEach(stack -> items.add(stack.isEmpty() ? JsonNull.INSTANCE : ItemStack.CODEC.write(stack)));
            return items;
        }

        @Override
        public ItemContainerContents read(JsonElement json) {
            List<ItemStack> items = new ArrayList<>();
            json.getAsJsonArray().forEach(item -> items.add(item.isJsonNull() ? ItemStack.EMPTY : ItemStack.CODEC.read(item)));
            return new ItemContainerContents(items);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemContainerContents decode(RegistryFriendlyByteBuf buffer) {
            List<ItemStack> items = new ArrayList<>();
            for (int left = buffer.readVarInt(); left > 0; left--) items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer));
            return new ItemContainerContents(items);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemContainerContents contents) {
            buffer.writeVarInt(contents.items.size());
            contents.items.forEach(stack -> ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, stack));
        }
    };

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** Keeps copies, so later changes to the stacks don't reach the contents. */
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
    }

    public ItemStack copyOne() {
        return items.isEmpty() ? ItemStack.EMPTY : items.get(0).copy();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemContainerContents contents) || contents.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), contents.items.get(i))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
