/*
 * Checks two server jobs outside the game tests. First, the bank server identity must survive a
 * full stop and start of the running test server. Second, a new player account must be stored
 * PENDING with a password hash that verifies the right password, rejects another and does not
 * contain the plain text.
 */
package br.com.pelmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.server.account.AccountService;
import br.com.pelmevex.server.account.BankServerIdentityService;
import br.com.pelmevex.server.persistence.EconomyDatabase;
import br.com.pelmevex.server.security.PasswordService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTestServer;

import org.junit.jupiter.api.Test;

/** What no game test reaches: the server identity and the stored password. */
class BankJobsTest {
    private final GameTestServer server = GameTestServer.running();
    private final AccountService accounts = new AccountService(new PasswordService());
    /**
     * The first 8 characters of a random UUID serve as both username and display name, so repeated
     * runs do not collide on the UNIQUE username column.
     */
    private final String id = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void theServerIdentityIsCreatedOnceAndKeptAcrossARestart() throws Exception {
        UUID identity = BankServerIdentityService.INSTANCE.current();
        server.stopServer();
        server.start();
        assertEquals(identity, BankServerIdentityService.INSTANCE.current());
    }

    @Test
    void anAccountStartsPendingWithASaltedHash() throws Exception {
        UUID account = accounts.createPlayerAccount(UUID.randomUUID(), id, id, "segredo".toCharArray(), UUID.randomUUID()).accountId();
        try (Connection connection = EconomyDatabase.getConnection()) {
            ResultSet row = EconomyDatabase.prepare(connection, "SELECT password_hash, status FROM economy_accounts WHERE id = ?",
                    account.toString()).executeQuery();
            // One assert joins all the checks; row.next() comes first, so getString is only read
            // on an existing row.
            assertTrue(row.next() && new PasswordService().matches("segredo".toCharArray(), row.getString(1))
                    && !new PasswordService().matches("outro".toCharArray(), row.getString(1)) && !row.getString(1).contains("segredo"));
            assertEquals("PENDING", row.getString(2));
        }
    }
}
