/*
 * Moves whole amounts between two accounts, or between an account and cash, with one transaction
 * per call. deposit, withdraw and transfer each open a transaction through inTransaction and hand
 * off to move, which a caller already holding a transaction can call directly. move first looks up
 * the idempotency key, then checks that the accounts involved are ACTIVE and that the debit side
 * covers the amount, and only then updates balances and writes the ledger row.
 */
package br.com.pelmevex.server.transaction;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.UUID;

/** Depósitos, saques e transferências entre contas ativas, numa transação e uma vez por chave de idempotência. */
public final class AccountFinancialService {
    public FinancialOperationResult deposit(UUID actor, UUID account, long amount, String idempotencyKey) throws SQLException {
        return inTransaction(connection -> move(connection, actor, null, account, amount, null, idempotencyKey));
    }

    public FinancialOperationResult withdraw(UUID actor, UUID account, long amount, String idempotencyKey) throws SQLException {
        return inTransaction(connection -> move(connection, actor, account, null, amount, null, idempotencyKey));
    }

    public FinancialOperationResult transfer(UUID actor, UUID from, UUID to, long amount, String description, String idempotencyKey)
            throws SQLException {
        return inTransaction(connection -> move(connection, actor, from, to, amount, description, idempotencyKey));
    }

    /** Moves the amount in the caller's transaction, writing nothing unless it completes; a null account is cash. */
    public FinancialOperationResult move(Connection connection, UUID actor, UUID from, UUID to, long amount, String description,
            String idempotencyKey) throws SQLException {
        if (amount <= 0) throw new IllegalArgumentException("O valor deve ser positivo: " + amount);
        String debit = Objects.toString(from, null);
        String credit = Objects.toString(to, null);
        // A replayed key is judged only by its from, to and amount. Actor and description are not
        // compared, so a retry with a new description still counts as DUPLICATE_COMPLETED.
        ResultSet done = prepare(connection, "SELECT from_account, to_account, amount FROM economy_transactions "
                + "WHERE idempotency_key = ?", idempotencyKey).executeQuery();
        if (done.next()) {
            return result(Objects.equals(done.getString(1), debit) && Objects.equals(done.getString(2), credit)
                    && done.getLong(3) == amount ? FinancialOperationResultType.DUPLICATE_COMPLETED
                    : FinancialOperationResultType.IDEMPOTENCY_CONFLICT);
        }
        // A cash deposit has no debit account, so available is set to the amount itself and the
        // balance check below always passes.
        long available = from == null ? amount : balance(connection, debit);
        // balance returns -1 for a missing or non-ACTIVE account, a value no stored balance can
        // take under the schema's CHECK (balance >= 0). For example, withdrawing 50 from an active
        // account holding 30 gives INSUFFICIENT_BALANCE, and nothing is written.
        if (available < 0 || to != null && balance(connection, credit) < 0) return result(FinancialOperationResultType.ACCOUNT_NOT_ACTIVE);
        if (available < amount) return result(FinancialOperationResultType.INSUFFICIENT_BALANCE);
        if (from != null) prepare(connection, "UPDATE economy_accounts SET balance = balance - ? WHERE id = ?", amount, debit).executeUpdate();
        if (to != null) prepare(connection, "UPDATE economy_accounts SET balance = balance + ? WHERE id = ?", amount, credit).executeUpdate();
        // The key is the table's primary key, so if two moves race on one key, the second insert
        // fails and its transaction rolls back. Cash sides are stored as null.
        prepare(connection, "INSERT INTO economy_transactions(idempotency_key, actor_uuid, from_account, to_account, amount, "
                + "description) VALUES (?, ?, ?, ?, ?, ?)", idempotencyKey, actor.toString(), debit, credit, amount, description)
                .executeUpdate();
        return result(FinancialOperationResultType.COMPLETED);
    }

    /** The balance of an active account, or -1. */
    private static long balance(Connection connection, String account) throws SQLException {
        ResultSet row = prepare(connection, "SELECT balance FROM economy_accounts WHERE id = ? AND status = 'ACTIVE'", account)
                .executeQuery();
        return row.next() ? row.getLong(1) : -1;
    }

    private static FinancialOperationResult result(FinancialOperationResultType type) {
        return new FinancialOperationResult(type);
    }
}
