package br.com.pelmevex.server.operation;

import br.com.pelmevex.server.persistence.EconomyDatabase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

/** Os pedidos já feitos, pela id que o cliente cria a cada clique, para que um clique repetido aja uma vez só. */
public final class EconomyOperationService {
    /** Records the request in the caller's transaction; false when it was already carried out. */
    public boolean record(Connection connection, UUID requestId) throws SQLException {
        return EconomyDatabase.prepare(connection, "INSERT INTO economy_operations(request_id) SELECT ? WHERE NOT EXISTS "
                + "(SELECT 1 FROM economy_operations WHERE request_id = ?)", requestId.toString(), requestId.toString()).executeUpdate() == 1;
    }
}
