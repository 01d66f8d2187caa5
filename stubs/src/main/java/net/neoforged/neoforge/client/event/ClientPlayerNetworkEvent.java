// Stand-in for NeoForge's ClientPlayerNetworkEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted while the client leaves its world, before its player and level are dropped. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
