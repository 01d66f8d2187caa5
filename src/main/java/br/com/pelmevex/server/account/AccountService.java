/*
 * Opens player accounts, activates them and checks sign-ins against the economy_accounts table.
 * Passwords go through PasswordService, which hashes them on creation and checks them on sign-in.
 * A new account is inserted as PENDING, and activatePendingAccount must run before
 * AccountQueryService treats it as active.
 */
package br.com.pelmevex.server.account;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import br.com.pelmevex.server.security.PasswordService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

/** Abre contas: uma por jogador, com nome de usuário único e a senha em hash; a conta nasce pendente. */
public final class AccountService {
    private final PasswordService passwords;

    public AccountService(PasswordService passwords) {
        this.passwords = passwords;
    }

    /** Opens the player's account, pending until activated; {@code actor} is who opened it. */
    public CreateAccountResult createPlayerAccount(UUID player, String username, String displayName, char[] password, UUID actor)
            throws SQLException {
        // The password is hashed before the transaction starts, so hashing happens even when the
        // insert is then refused.
        String hash = passwords.hash(password);
        return inTransaction(connection -> {
            // A row matches if the username is taken or the player already owns an account. The
            // selected value is true only when that row holds this username. For example, a player
            // who owns "bia" asking for a free "ana" gets false, so PLAYER_HAS_ACCOUNT. Only the
            // first matching row is read.
            ResultSet taken = prepare(connection, "SELECT username = ? FROM economy_accounts WHERE username = ? OR owner_uuid = ?",
                    username, username, player.toString()).executeQuery();
            if (taken.next()) {
                return new CreateAccountResult(taken.getBoolean(1)
                        ? CreateAccountResultType.USERNAME_TAKEN : CreateAccountResultType.PLAYER_HAS_ACCOUNT, null);
            }
            // The id is random and the status is fixed as PENDING. The actor is stored as
            // created_by_uuid.
            UUID account = UUID.randomUUID();
            prepare(connection, "INSERT INTO economy_accounts(id, owner_uuid, username, display_name, password_hash, status, "
                    + "created_by_uuid) VALUES (?, ?, ?, ?, ?, 'PENDING', ?)", account.toString(), player.toString(), username,
                    displayName, hash, actor.toString()).executeUpdate();
            return new CreateAccountResult(CreateAccountResultType.CREATED, account);
        });
    }

    /** False when the account is not pending. */
    public boolean activatePendingAccount(UUID account) throws SQLException {
        // The status check in WHERE makes a second call change nothing and return false.
        return inTransaction(connection -> prepare(connection, "UPDATE economy_accounts SET status = 'ACTIVE' WHERE id = ? "
                + "AND status = 'PENDING'", account.toString()).executeUpdate() == 1);
    }

    /** The account with that username, when the password is its own. */
    public Optional<UUID> authenticate(String username, char[] password) throws SQLException {
        return inTransaction(connection -> {
            ResultSet row = prepare(connection, "SELECT id, password_hash FROM economy_accounts WHERE username = ?", username).executeQuery();
            // An unknown username returns empty without calling matches. Status is not read, so
            // only username and password decide.
            return row.next() && passwords.matches(password, row.getString(2)) ? Optional.of(UUID.fromString(row.getString(1))) : Optional.empty();
        });
    }
}
