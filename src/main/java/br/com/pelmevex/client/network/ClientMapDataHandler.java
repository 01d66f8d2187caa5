package br.com.pelmevex.client.network;

import br.com.pelmevex.common.network.MapDataPayload;

import java.util.List;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Keeps the latest map data the server sent, for the minimap and the map screen. */
public final class ClientMapDataHandler {
    private static final MapDataPayload EMPTY = new MapDataPayload(List.of(), List.of());
    private static volatile MapDataPayload latest = EMPTY;

    private ClientMapDataHandler() {
    }

    public static void handle(MapDataPayload payload, IPayloadContext context) {
        latest = payload;
    }

    /** Empty before any data arrives. */
    public static MapDataPayload latest() {
        return latest;
    }

    public static void clear() {
        latest = EMPTY;
    }
}
