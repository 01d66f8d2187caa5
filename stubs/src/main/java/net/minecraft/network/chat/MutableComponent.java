// Stand-in for Minecraft's MutableComponent: translated text (the stand-in draws no colours).
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.server.packs.resources.ResourceManager;

public final class MutableComponent implements Component {
    private static Map<String, String> language;
    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        return this;
    }

    /** A translation's %s take the arguments, a component argument as its own text. */
    @Override
    public String getString() {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        // Uses String.format, so a bad pattern throws here; Minecraft handles only %s, %n$s and
        // %%, showing the raw text instead.
        return String.format(language().getOrDefault(key, key), shown);
    }

    /** Every assets/<ns>/lang/en_us.json. */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            ResourceManager.listJson("assets", "lang").forEach((id, json) -> {
                if (id.getPath().equals("en_us")) json.getAsJsonObject().entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
            });
        }
        return language;
    }

    @Override
    public String toString() {
        return getString();
    }
}
