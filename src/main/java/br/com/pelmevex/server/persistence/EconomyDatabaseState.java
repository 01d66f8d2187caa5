package br.com.pelmevex.server.persistence;

/** Se o banco de dados da economia está rodando. */
public final class EconomyDatabaseState {
    private static volatile boolean available;

    private EconomyDatabaseState() {
    }

    public static boolean isAvailable() {
        return available;
    }

    static void set(boolean running) {
        available = running;
    }
}
