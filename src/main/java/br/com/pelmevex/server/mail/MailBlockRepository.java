/*
 * Keeps mailbox names and each player's saved recipients in SQL, and each method runs in its own
 * transaction. rename refuses a name that another mailbox holds, and it deletes the mailbox's old
 * name row before inserting, so each mailbox keeps a single name. Recipients are joined to mailbox
 * names, so a saved mailbox with no name row is left out of the list.
 */
package br.com.pelmevex.server.mail;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Os nomes das caixas de correio, únicos, e os destinatários que cada jogador guardou por esses nomes. */
public final class MailBlockRepository {
    /** Names the mailbox; false when another mailbox has that name. */
    public boolean rename(UUID mailbox, String name) throws SQLException {
        return inTransaction(connection -> {
            // The check excludes this mailbox itself, so renaming it to its current name succeeds.
            if (prepare(connection, "SELECT 1 FROM economy_mailboxes WHERE name = ? AND block_id <> ?", name, mailbox.toString())
                    .executeQuery().next()) return false;
            // Deletes and then inserts instead of updating, so a first name and a later rename
            // take the same path.
            prepare(connection, "DELETE FROM economy_mailboxes WHERE block_id = ?", mailbox.toString()).executeUpdate();
            prepare(connection, "INSERT INTO economy_mailboxes(block_id, name) VALUES (?, ?)", mailbox.toString(), name).executeUpdate();
            return true;
        });
    }

    public Optional<UUID> findByName(String name) throws SQLException {
        return inTransaction(connection -> {
            ResultSet row = prepare(connection, "SELECT block_id FROM economy_mailboxes WHERE name = ?", name).executeQuery();
            // Empty when no mailbox carries this name.
            return row.next() ? Optional.of(UUID.fromString(row.getString(1))) : Optional.empty();
        });
    }

    public Optional<String> name(UUID mailbox) throws SQLException {
        return inTransaction(connection -> {
            ResultSet row = prepare(connection, "SELECT name FROM economy_mailboxes WHERE block_id = ?", mailbox.toString()).executeQuery();
            return row.next() ? Optional.of(row.getString(1)) : Optional.empty();
        });
    }

    /** The player's recipients, each mailbox by its name, in the order they were added. */
    public Map<UUID, String> recipients(UUID player) throws SQLException {
        return inTransaction(connection -> {
            Map<UUID, String> recipients = new LinkedHashMap<>();
            // Ordered by rowid, which here gives the order the recipient rows were inserted; the
            // LinkedHashMap keeps that order, and if a mailbox appears twice it stays in its first
            // position.
            ResultSet rows = prepare(connection, "SELECT r.mailbox_id, m.name FROM economy_mail_recipients r "
                    + "JOIN economy_mailboxes m ON m.block_id = r.mailbox_id WHERE r.player_uuid = ? ORDER BY r.rowid",
                    player.toString()).executeQuery();
            while (rows.next()) recipients.put(UUID.fromString(rows.getString(1)), rows.getString(2));
            return recipients;
        });
    }

    public void addRecipient(UUID player, UUID mailbox) throws SQLException {
        // Saves by mailbox id without checking that the mailbox has a name; until it has one, the
        // inner join in recipients() hides it.
        inTransaction(connection -> prepare(connection, "INSERT INTO economy_mail_recipients(player_uuid, mailbox_id) VALUES (?, ?)",
                player.toString(), mailbox.toString()).executeUpdate());
    }

    public void deleteRecipient(UUID player, UUID mailbox) throws SQLException {
        // Deleting a pair that isn't saved changes nothing.
        inTransaction(connection -> prepare(connection, "DELETE FROM economy_mail_recipients WHERE player_uuid = ? AND mailbox_id = ?",
                player.toString(), mailbox.toString()).executeUpdate());
    }
}
