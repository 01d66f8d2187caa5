// Stand-in for NeoForge's RegisterKeyMappingsEvent: the key mappings the client's options hold.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Map<String, KeyMapping> mappings;

    public RegisterKeyMappingsEvent(Map<String, KeyMapping> mappings) {
        this.mappings = mappings;
    }

    public void register(KeyMapping mapping) {
        mappings.put(mapping.getName(), mapping);
    }
}
