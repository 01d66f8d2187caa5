// Stand-in for Minecraft's Registry: ids to values, and the tags of data/<ns>/tags/<registry>/.
package net.minecraft.core;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        ids.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        // An unknown id gives null here, even for blocks and items, where Minecraft's defaulted
        // registries give air.
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public boolean isIn(T value, TagKey<T> tag) {
        return tags.getOrDefault(tag.location(), Set.of()).contains(getKey(value));
    }

    /** Reads the registry's tag files; an entry "#ns:tag" names another tag. */
    public void loadTags() {
        Map<ResourceLocation, JsonElement> files = ResourceManager.listJson("data", "tags/" + key.location().getPath());
        tags.clear();
        files.keySet().forEach(tag -> members(tag, files));
    }

    private Set<ResourceLocation> members(ResourceLocation tag, Map<ResourceLocation, JsonElement> files) {
        if (tags.containsKey(tag) || !files.containsKey(tag)) return tags.getOrDefault(tag, Set.of());
        Set<ResourceLocation> members = new HashSet<>();
        tags.put(tag, members);
        for (JsonElement value : files.get(tag).getAsJsonObject().getAsJsonArray("values")) {
            // Every entry must be a string: the object form with id and required that Minecraft
            // accepts throws here, and a replace field is ignored.
            String entry = value.getAsString();
            if (entry.startsWith("#")) members.addAll(members(ResourceLocation.parse(entry.substring(1)), files));
            else members.add(ResourceLocation.parse(entry));
        }
        return members;
    }
}
