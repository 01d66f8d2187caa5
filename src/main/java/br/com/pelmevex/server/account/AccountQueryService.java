/*
 * Runs read-only account lookups on the economy database. Each lookup runs one query inside its
 * own inTransaction call and maps the first row to an Optional.
 */
package br.com.pelmevex.server.account;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

/** Leituras das contas: o saldo, e a conta ativa de um jogador. */
public final class AccountQueryService {
    public record BalanceSummary(long balance) {
    }

    public Optional<BalanceSummary> findBalanceSummary(UUID account) throws SQLException {
        return inTransaction(connection -> {
            ResultSet row = prepare(connection, "SELECT balance FROM economy_accounts WHERE id = ?", account.toString()).executeQuery();
            // No row for the id gives an empty Optional, not a zero balance.
            return row.next() ? Optional.of(new BalanceSummary(row.getLong(1))) : Optional.empty();
        });
    }

    public Optional<UUID> findActivePlayerAccount(UUID player) throws SQLException {
        return inTransaction(connection -> {
            // Only an account with status ACTIVE counts, so a player whose account is still
            // PENDING gets empty.
            ResultSet row = prepare(connection, "SELECT id FROM economy_accounts WHERE owner_uuid = ? AND status = 'ACTIVE'",
                    player.toString()).executeQuery();
            return row.next() ? Optional.of(UUID.fromString(row.getString(1))) : Optional.empty();
        });
    }
}
