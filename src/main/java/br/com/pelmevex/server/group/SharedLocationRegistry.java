package br.com.pelmevex.server.group;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Registro volátil de localizações compartilhadas: token → (nome, dimensão, xyz).
 * Cache com limite: as entradas mais antigas saem quando o limite é passado.
 */
public final class SharedLocationRegistry {

    /** Quantos links podem estar guardados ao mesmo tempo. */
    public static final int MAX_LINKS = 2048;

    public record Snapshot(String name, String dimension, int x, int y, int z) {}

    /**
     * Access order is off, so the map keeps insertion order: the oldest shared link is evicted
     * first, and opening a link does not keep it alive.
     */
    private final Map<UUID, Snapshot> links = new LinkedHashMap<>(256, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, Snapshot> eldest) {
            // This runs after each put, so the count never stays above MAX_LINKS. The 2049th share
            // drops the first token.
            return size() > MAX_LINKS;
        }
    };

    /** Guarda o snapshot e devolve o token gerado para ele. */
    public synchronized UUID share(Snapshot snapshot) {
        UUID token = UUID.randomUUID();
        links.put(token, snapshot);
        return token;
    }

    /** O snapshot do token, se ele ainda existe. */
    public synchronized Optional<Snapshot> open(UUID token) {
        return Optional.ofNullable(links.get(token));
    }

    /** Limpa o registro. */
    public synchronized void clear() {
        links.clear();
    }

    synchronized int size() {
        return links.size();
    }
}
