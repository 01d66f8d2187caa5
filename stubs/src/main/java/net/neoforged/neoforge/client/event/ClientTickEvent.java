// Stand-in for NeoForge's ClientTickEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** After the client ticked its player and level. */
    public static class Post extends ClientTickEvent {
    }
}
