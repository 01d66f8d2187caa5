package br.com.pelmevex.server.claim;

import java.sql.SQLException;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongSupplier;

/**
 * Cache for one-chunk claim lookups: 5 s TTL, bounded size, cleared again on the server tick
 * after an invalidation. A lookup that raced an invalidation re-checks the invalidation
 * generation and is returned to its own caller but never cached.
 */
public final class ClaimLookupCache<V> {
    public static final long TTL_NANOS = 5_000_000_000L;
    public static final int MAX_ENTRIES = 8192;

    @FunctionalInterface
    public interface Loader<V> {
        Optional<V> load() throws SQLException;
    }

    private record Key(String dimension, int chunkX, int chunkZ) {}

    /**
     * An empty Optional is stored as well, so a chunk with no claim is cached too.
     */
    private record Entry<V>(Optional<V> value, long loadedAtNanos) {}

    private final ConcurrentHashMap<Key, Entry<V>> entries = new ConcurrentHashMap<>();
    private final AtomicLong generation = new AtomicLong();
    private final AtomicBoolean clearOnNextTick = new AtomicBoolean();
    private final LongSupplier clock;

    public ClaimLookupCache() {
        this(System::nanoTime);
    }

    ClaimLookupCache(LongSupplier clock) {
        this.clock = clock;
    }

    public Optional<V> get(String dimension, int chunkX, int chunkZ, Loader<V> loader) throws SQLException {
        Key key = new Key(dimension, chunkX, chunkZ);
        long now = this.clock.getAsLong();
        Entry<V> cached = this.entries.get(key);
        // The subtraction keeps the age correct across nanoTime wraparound. Loaded at 1_000 and
        // read at 5_000_001_000, the age is exactly 5 s, so the entry is reloaded.
        if (cached != null && now - cached.loadedAtNanos() < TTL_NANOS) {
            return cached.value();
        }
        // The generation is read before loading so an invalidateAll() that runs during the load
        // changes it, and the stale result is then returned but not stored.
        long before = this.generation.get();
        // If the loader throws, the exception reaches the caller and nothing is cached.
        Optional<V> loaded = loader.load();
        if (this.generation.get() == before) {
            // At the limit the whole map is dropped rather than one entry. Concurrent puts can
            // still push it slightly past MAX_ENTRIES.
            if (this.entries.size() >= MAX_ENTRIES) {
                this.entries.clear();
            }
            // The timestamp is taken before the load, so the TTL also counts the time spent
            // loading.
            this.entries.put(key, new Entry<>(loaded, now));
        }
        return loaded;
    }

    /**
     * Drops every cached lookup, prevents in-flight lookups from being cached and schedules a
     * second clear on the next server tick.
     */
    public void invalidateAll() {
        this.generation.incrementAndGet();
        this.entries.clear();
        this.clearOnNextTick.set(true);
    }

    /** Repeats the clear requested by {@link #invalidateAll()} once on the next tick. */
    public void onServerTick() {
        if (this.clearOnNextTick.getAndSet(false)) {
            // Bumping the generation again stops lookups that started before this second clear
            // from being stored.
            this.generation.incrementAndGet();
            this.entries.clear();
        }
    }

    int size() {
        return this.entries.size();
    }
}
