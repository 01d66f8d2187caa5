/*
 * Keeps two independent per-player maps of the last allowed tick, one for refreshes (10-tick
 * spacing) and one for writes (4-tick spacing). Entries stay until forget removes both for a
 * player.
 */
package br.com.pelmevex.server.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Per-player rate limits for map packets and explicit refresh requests. */
public final class MapRequestThrottle {
    public static final long REFRESH_INTERVAL_TICKS = 10L;
    public static final long WRITE_INTERVAL_TICKS = 4L;

    private final Map<UUID, Long> lastRefresh = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastWrite = new ConcurrentHashMap<>();

    public boolean allowRefresh(UUID player, long nowTick) {
        return allow(lastRefresh, player, nowTick, REFRESH_INTERVAL_TICKS);
    }

    public boolean allowWrite(UUID player, long nowTick) {
        return allow(lastWrite, player, nowTick, WRITE_INTERVAL_TICKS);
    }

    public void forget(UUID player) {
        lastRefresh.remove(player);
        lastWrite.remove(player);
    }

    /**
     * A player may appear in only one map, so the larger size is reported.
     */
    int trackedPlayers() {
        return Math.max(lastRefresh.size(), lastWrite.size());
    }

    /**
     * compute runs atomically per key, and the one-element array carries the decision out of the
     * lambda. With interval 4 and previous 100, tick 103 is denied and 100 is kept, while tick 104
     * is allowed and stored; a tick lower than the stored one is also allowed and replaces it.
     */
    private static boolean allow(Map<UUID, Long> last, UUID player, long nowTick, long interval) {
        boolean[] allowed = {false};
        last.compute(player, (ignored, previous) -> {
            if (previous == null || nowTick < previous || nowTick - previous >= interval) {
                allowed[0] = true;
                return nowTick;
            }
            return previous;
        });
        return allowed[0];
    }
}
