/*
 * Holds where the economy data lives for one server run and hands out a new JDBC connection on
 * each request. start resolves the URL, creates any missing tables and only then marks
 * EconomyDatabaseState available, while stop clears both. Other services either call getConnection
 * themselves or pass a Transaction to inTransaction, and they build statements with prepare. The
 * static url is the only shared state: null means not running, so getConnection fails before
 * start, after stop and after a failed start.
 */
package br.com.pelmevex.server.persistence;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.server.config.EconomyServerConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * O banco da economia, do início ao fim do servidor; por padrão, o SQLite economia/economy.db na pasta do mundo.
 * Cada conexão SQLite liga as chaves estrangeiras, espera até 5 s por um banco travado e usa WAL.
 */
public final class EconomyDatabase {
    /**
     * start splits this text on semicolons, so no statement here may hold a semicolon inside it.
     * Every table uses IF NOT EXISTS, so a restart keeps existing tables and their data and does
     * not change their columns.
     */
    private static final String SCHEMA = """
            CREATE TABLE IF NOT EXISTS economy_commercial_blocks (
                id TEXT PRIMARY KEY, block_type TEXT NOT NULL, owner_uuid TEXT NOT NULL, placed_by_uuid TEXT NOT NULL,
                dimension TEXT NOT NULL, x INTEGER NOT NULL, y INTEGER NOT NULL, z INTEGER NOT NULL,
                price INTEGER NOT NULL DEFAULT 0, quantity INTEGER NOT NULL DEFAULT 1, active INTEGER NOT NULL DEFAULT 0,
                reference_item TEXT);
            CREATE TABLE IF NOT EXISTS economy_block_items (
                block_id TEXT NOT NULL REFERENCES economy_commercial_blocks(id) ON DELETE CASCADE,
                slot INTEGER NOT NULL, item TEXT NOT NULL, PRIMARY KEY (block_id, slot));
            CREATE TABLE IF NOT EXISTS economy_operations (request_id TEXT PRIMARY KEY);
            CREATE TABLE IF NOT EXISTS economy_server (server_uuid TEXT NOT NULL);
            CREATE TABLE IF NOT EXISTS economy_accounts (
                id TEXT PRIMARY KEY, owner_uuid TEXT NOT NULL UNIQUE, username TEXT NOT NULL UNIQUE,
                display_name TEXT NOT NULL, password_hash TEXT NOT NULL, status TEXT NOT NULL, created_by_uuid TEXT NOT NULL,
                balance INTEGER NOT NULL DEFAULT 0 CHECK (balance >= 0));
            CREATE TABLE IF NOT EXISTS economy_transactions (
                idempotency_key TEXT PRIMARY KEY, actor_uuid TEXT NOT NULL, from_account TEXT REFERENCES economy_accounts(id),
                to_account TEXT REFERENCES economy_accounts(id), amount INTEGER NOT NULL, description TEXT);
            CREATE TABLE IF NOT EXISTS economy_mailboxes (
                block_id TEXT PRIMARY KEY REFERENCES economy_commercial_blocks(id) ON DELETE CASCADE, name TEXT NOT NULL UNIQUE);
            CREATE TABLE IF NOT EXISTS economy_mail_recipients (
                player_uuid TEXT NOT NULL, mailbox_id TEXT NOT NULL REFERENCES economy_commercial_blocks(id) ON DELETE CASCADE,
                PRIMARY KEY (player_uuid, mailbox_id));
            CREATE TABLE IF NOT EXISTS economy_groups (id TEXT PRIMARY KEY, name TEXT NOT NULL, created_by_player_uuid TEXT NOT NULL);
            CREATE TABLE IF NOT EXISTS economy_group_members (
                group_id TEXT NOT NULL REFERENCES economy_groups(id) ON DELETE CASCADE, player_uuid TEXT PRIMARY KEY, player_name TEXT);
            CREATE TABLE IF NOT EXISTS economy_claims (
                id TEXT PRIMARY KEY, server_uuid TEXT NOT NULL, territory_id TEXT, group_id TEXT REFERENCES economy_groups(id),
                group_type TEXT NOT NULL, dimension TEXT NOT NULL, chunk_x INTEGER NOT NULL, chunk_z INTEGER NOT NULL,
                created_by_player_uuid TEXT NOT NULL, created_at TIMESTAMP NOT NULL, UNIQUE (server_uuid, dimension, chunk_x, chunk_z));
            """;

    /**
     * Volatile so that a stop on one thread is seen by callers on others. Methods copy it to a
     * local first, so one call works with a single value.
     */
    private static volatile String url;

    private EconomyDatabase() {
    }

    /** Work on one connection, committed at the end and rolled back when it throws. */
    @FunctionalInterface
    public interface Transaction<T> {
        /**
         * Receives a connection with auto-commit already off; the value returned becomes
         * inTransaction's result once the commit succeeds.
         */
        T run(Connection connection) throws SQLException;
    }

    public static void start(Path worldRoot) {
        try {
            url = EconomyServerConfig.DATABASE_URL.get();
            // A blank configured URL selects the default file, and its folder is made first so
            // SQLite has a place to create the file.
            if (url.isBlank()) {
                Files.createDirectories(worldRoot.resolve("economia"));
                url = "jdbc:sqlite:" + worldRoot.resolve("economia").resolve("economy.db");
            }
            try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
                // The piece after the last semicolon is only whitespace, and the isBlank check
                // skips it.
                for (String table : SCHEMA.split(";")) {
                    if (!table.isBlank()) statement.execute(table);
                }
            }
            EconomyDatabaseState.set(true);
            PelmeVex.LOGGER.info("Banco de dados da economia iniciado");
        } catch (IOException | SQLException exception) {
            // Resetting to null makes getConnection refuse a half-started database. The error is
            // logged rather than thrown, so the caller carries on, and the state is never set to
            // available.
            url = null;
            PelmeVex.LOGGER.error("Não foi possível iniciar o banco de dados da economia", exception);
        }
    }

    /**
     * Connections already handed out stay open; only later getConnection calls fail.
     */
    public static void stop() {
        EconomyDatabaseState.set(false);
        url = null;
    }

    public static boolean isSqlite() {
        String current = url;
        // Judged by the URL prefix alone, and a null URL, as after stop, counts as not SQLite.
        return current != null && current.startsWith("jdbc:sqlite:");
    }

    public static Connection getConnection() throws SQLException {
        String current = url;
        if (current == null) throw new SQLException("O banco de dados da economia não está rodando");
        Properties properties = new Properties();
        if (isSqlite()) {
            properties.setProperty("foreign_keys", "true");
            properties.setProperty("busy_timeout", "5000");
            properties.setProperty("journal_mode", "WAL");
        }
        return DriverManager.getConnection(current, properties);
    }

    public static <T> T inTransaction(Transaction<T> work) throws SQLException {
        try (Connection connection = getConnection()) {
            connection.setAutoCommit(false);
            try {
                T result = work.run(connection);
                connection.commit();
                return result;
            } catch (SQLException | RuntimeException exception) {
                connection.rollback();
                throw exception;
            }
        }
    }

    /**
     * Values bind in order to placeholders 1 to n through setObject. For example, record in
     * EconomyOperationService passes the request id twice for its two question marks. The caller
     * executes the returned statement.
     */
    public static PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int index = 0; index < values.length; index++) statement.setObject(index + 1, values[index]);
        return statement;
    }
}
