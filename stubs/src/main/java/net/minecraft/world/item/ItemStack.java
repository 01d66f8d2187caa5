// Stand-in for Minecraft's ItemStack: an item, a count and data components.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /** The count (0 for empty), the item's id, then each component that is sent, as its id and value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = buffer.readVarInt();
            if (count <= 0) return EMPTY;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buffer.readUtf(256))), count);
            for (int left = buffer.readVarInt(); left > 0; left--) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buffer.readUtf(256)));
                stack.components.put(type, type.streamCodec().decode(buffer));
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            buffer.writeVarInt(stack.getCount());
            if (stack.isEmpty()) return;
            // This stub writes the item as its id string and every component that has a stream
            // codec. Minecraft writes the item's numeric registry id and a patch against the
            // item's default components.
            buffer.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), 256);
            Map<DataComponentType<?>, Object> sent = new HashMap<>(stack.components);
            sent.keySet().removeIf(type -> type.streamCodec() == null);
            buffer.writeVarInt(sent.size());
            sent.forEach((type, value) -> {
                buffer.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), 256);
                ((StreamCodec) type.streamCodec()).encode(buffer, value);
            });
        }
    };

    /** The item's id, the count and each component that is saved, by its id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        // An empty stack is written here as air with count 0, where Minecraft's codec refuses
        // empty stacks.
        @Override
        public JsonElement write(ItemStack stack) {
            JsonObject json = new JsonObject();
            JsonObject components = new JsonObject();
            json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            json.addProperty("count", stack.getCount());
            stack.components.forEach((type, value) -> {
                if (type.codec() != null) components.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), ((Codec) type.codec()).write(value));
            });
            json.add("components", components);
            return json;
        }

        @Override
        public ItemStack read(JsonElement json) {
            JsonObject object = json.getAsJsonObject();
            // Nothing checks the count here, while Minecraft's codec takes only 1 to 99.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(object.get("id").getAsString())), object.get("count").getAsInt());
            object.getAsJsonObject("components").entrySet().forEach(component -> {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(component.getKey()));
                stack.components.put(type, type.codec().read(component.getValue()));
            });
            return stack;
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public void limitSize(int max) {
        count = Math.min(count, max);
    }

    /**
     * This stub reads only the item's default, while Minecraft reads the stack's own max stack
     * size component.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isIn(getItem(), tag);
    }

    /**
     * This stub gives only components set on this stack, not the item's default components as
     * Minecraft does.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    /**
     * Two empty stacks give false here, while Minecraft counts them as the same.
     */
    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return !first.isEmpty() && first.item == second.item && first.components.equals(second.components);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first.getCount() == second.getCount() && (first.isEmpty() || isSameItemSameComponents(first, second));
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
