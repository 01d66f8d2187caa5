package br.com.pelmevex.server.map;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.server.config.EconomyServerConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.LongSupplier;

/**
 * Persistência dos Cartões de Memória no mundo:
 * `world/economia/map_cards/<cardUUID>.dat`, um arquivo por cartão.
 *
 * <p>Cache em memória; cartões parados há mais de 5 min saem dele no {@link #save()}.
 */
public final class MapCardStore {
    /**
     * Shared singleton with plain HashMap state and no locking; every call is expected on the same
     * thread.
     */
    public static final MapCardStore INSTANCE = new MapCardStore();
    private static final long IDLE_NANOS = 5L * 60L * 1_000_000_000L;

    private static final class Entry {
        final MapCardData data;
        boolean dirty;
        long lastUsedNanos;

        Entry(MapCardData data) {
            this.data = data;
        }
    }

    private final Map<UUID, Entry> cards = new HashMap<>();
    private Path directory;
    private byte[] key;
    /**
     * Reads 0 until open() supplies the world's clock.
     */
    private LongSupplier gameTime = () -> 0L;
    private int refusedFiles;

    private MapCardStore() {}

    /** Aponta para o mundo recém-aberto. */
    public void open(Path worldRoot, LongSupplier gameTime) {
        // Cached cards are dropped without writing; only save() and close() persist them.
        cards.clear();
        refusedFiles = 0;
        this.gameTime = gameTime;
        this.directory = worldRoot.resolve("economia").resolve("map_cards");
        // The key is loaded lazily on the first read or write, from the new directory.
        this.key = null;
    }

    /** Quantos arquivos foram recusados desde a abertura do mundo. */
    public int refusedFiles() {
        return refusedFiles;
    }

    /** Capacidade configurada, igual para todos os cartões. */
    public static int capacity() {
        return EconomyServerConfig.MEMORY_CARD_MAX_CHUNKS.get();
    }

    /** Cartão já em memória; inexistente vira cartão novo (ainda não gravado em disco). */
    public MapCardData card(UUID id) {
        Entry entry = entry(id);
        // With no world open or a null id, a detached empty card is returned. Changes to it are
        // never stored, and markDirty ignores it.
        return entry == null ? new MapCardData() : entry.data;
    }

    /** Marca para salvar no próximo {@link #save()} (não grava na hora). */
    public void markDirty(UUID id) {
        Entry entry = cards.get(id);
        // Only cached cards can be marked; for an evicted or never-loaded id this does nothing.
        if (entry != null) entry.dirty = true;
    }

    /** Grava os cartões sujos e expulsa os parados há mais de 5 min; um cartão que falhou ao gravar fica. */
    public void save() {
        if (directory == null) return;
        long now = System.nanoTime();
        Iterator<Map.Entry<UUID, Entry>> it = cards.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Entry> entry = it.next();
            if (entry.getValue().dirty) {
                try {
                    write(entry.getKey(), entry.getValue().data);
                    entry.getValue().dirty = false;
                } catch (IOException exception) {
                    PelmeVex.LOGGER.warn("Falha ao salvar o mapa do memory card {}.", entry.getKey(), exception);
                    // Skips the idle check, so a card whose write failed stays cached and dirty
                    // and is retried on the next save.
                    continue;
                }
            }
            // Idle time counts from the last entry() call. Subtracting nanoTime values stays
            // correct across wraparound.
            if (now - entry.getValue().lastUsedNanos > IDLE_NANOS) it.remove();
        }
    }

    /** Grava (se sujo) e expulsa um cartão. */
    public void evict(UUID id) {
        // Removed from the cache first. If the write fails, the change is only logged and the data
        // is no longer held.
        Entry entry = cards.remove(id);
        if (entry != null && entry.dirty && directory != null) {
            try {
                write(id, entry.data);
            } catch (IOException exception) {
                PelmeVex.LOGGER.warn("Falha ao salvar o mapa do memory card {}.", id, exception);
            }
        }
    }

    /** Caminho do arquivo do cartão, ou null sem mundo aberto. */
    public Path fileOf(UUID id) {
        return directory == null ? null : file(id);
    }

    /** Fecha o mundo: grava tudo pendente e zera o estado. */
    public void close() {
        // Cards that fail to write during this save are still discarded by the clear below.
        save();
        cards.clear();
        directory = null;
        key = null;
    }

    /* ------------------------------------------------------------------ interno */

    private Entry entry(UUID id) {
        if (directory == null || id == null) return null;
        Entry entry = cards.get(id);
        if (entry == null) {
            // A refused file is cached as an empty card. Once that card is marked dirty, the next
            // save overwrites the file.
            entry = new Entry(read(id));
            cards.put(id, entry);
        }
        entry.lastUsedNanos = System.nanoTime();
        return entry;
    }

    private Path file(UUID id) {
        return directory.resolve(id + ".dat");
    }

    private MapCardData read(UUID id) {
        Path file = file(id);
        byte[] bytes = null;
        try {
            // A missing file leaves bytes null, so decode returns MISSING with an empty card.
            // key() still runs and creates the directory and key file.
            if (Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
            MapCardFile.Loaded loaded = MapCardFile.decode(key(), id, bytes, capacity(), gameTime.getAsLong());
            switch (loaded.status()) {
                case TAMPERED -> {
                    refusedFiles++;
                    PelmeVex.LOGGER.warn("Memory card {} recusado: a assinatura do arquivo não confere (editado, copiado de outro mundo ou renomeado). O cartão começa vazio.", id);
                }
                case CORRUPT -> {
                    refusedFiles++;
                    PelmeVex.LOGGER.warn("Memory card {} ilegível; o cartão começa vazio.", id);
                }
                case OK, MISSING -> {}
            }
            if (loaded.droppedTiles() > 0) {
                PelmeVex.LOGGER.warn("Memory card {}: {} chunk(s) impossíveis descartados (data no futuro ou fora da borda do mundo).",
                        id, loaded.droppedTiles());
            }
            return loaded.data();
        } catch (IOException exception) {
            refusedFiles++;
            PelmeVex.LOGGER.warn("Falha ao ler o memory card {}; o cartão começa vazio.", id, exception);
            return new MapCardData();
        }
    }

    /** Chave HMAC do mundo: lida de .integrity.key ou gerada e gravada quando falta ou é inválida. */
    private byte[] key() throws IOException {
        if (key != null) return key;
        Files.createDirectories(directory);
        Path keyFile = directory.resolve(".integrity.key");
        if (Files.isRegularFile(keyFile)) {
            byte[] stored = Files.readAllBytes(keyFile);
            // A key file of any other length is replaced by a new random key. Every card signed
            // with the old key then loads as TAMPERED.
            if (stored.length == 32) {
                key = stored;
                return key;
            }
        }
        byte[] fresh = new byte[32];
        new SecureRandom().nextBytes(fresh);
        Files.write(keyFile, fresh);
        key = fresh;
        return key;
    }

    private void write(UUID id, MapCardData data) throws IOException {
        Files.createDirectories(directory);
        Path target = file(id);
        Path temp = directory.resolve(id + ".dat.tmp");
        // Written to a temp file and then moved atomically, so an interrupted write leaves the
        // previous card file whole. A file system without atomic moves throws an IOException to
        // the caller.
        Files.write(temp, MapCardFile.encode(key(), id, data));
        Files.move(temp, target,
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

}
