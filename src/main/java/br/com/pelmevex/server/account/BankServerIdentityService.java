/*
 * Gives this server one lasting UUID. The first call of current() creates it and stores it in
 * economy_server. Later calls read the stored row back. The single INSTANCE is the only way in.
 */
package br.com.pelmevex.server.account;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/** A identidade deste servidor: um UUID criado uma vez e guardado no banco, o mesmo depois de reiniciar. */
public final class BankServerIdentityService {
    public static final BankServerIdentityService INSTANCE = new BankServerIdentityService();

    private BankServerIdentityService() {
    }

    public UUID current() throws SQLException {
        return inTransaction(connection -> {
            // Reading and inserting happen in one transaction. If several rows exist, the first
            // one read is returned.
            ResultSet row = prepare(connection, "SELECT server_uuid FROM economy_server").executeQuery();
            if (row.next()) return UUID.fromString(row.getString(1));
            // This is reached only while the table is empty. The new id is stored before it is
            // returned.
            UUID created = UUID.randomUUID();
            prepare(connection, "INSERT INTO economy_server(server_uuid) VALUES (?)", created.toString()).executeUpdate();
            return created;
        });
    }
}
