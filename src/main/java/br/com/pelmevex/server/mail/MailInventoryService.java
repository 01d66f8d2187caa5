/*
 * Keeps a mailbox's received items, 18 slots, in the commercial block item table through
 * CommercialBlockSqlService. Each write loads the stored items, changes them in memory and saves
 * the whole set back inside one transaction. A shipment is therefore stored whole or not at all.
 * Removals are applied to what is stored at save time, not to the copy the owner opened.
 */
package br.com.pelmevex.server.mail;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;

import br.com.pelmevex.server.commercial.CommercialBlockSqlService;

import java.sql.SQLException;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** O que chega a uma caixa de correio, guardado no banco em 18 espaços. */
public final class MailInventoryService {
    private final CommercialBlockSqlService blocks = new CommercialBlockSqlService();

    public boolean insertShipment(UUID mailbox, Container shipment, HolderLookup.Provider registries) throws SQLException {
        return inTransaction(connection -> {
            SimpleContainer received = new SimpleContainer(CommercialBlockSqlService.STORAGE_SLOTS);
            blocks.loadItems(connection, mailbox, registries, received);
            for (int slot = 0; slot < shipment.getContainerSize(); slot++) {
                // addItem returns what didn't fit; any remainder refuses the whole shipment, and
                // the early return skips saveItems, so nothing is written.
                if (!received.addItem(shipment.getItem(slot)).isEmpty()) return false;
            }
            blocks.saveItems(connection, mailbox, registries, received);
            return true;
        });
    }

    public SimpleContainer loadReceived(UUID mailbox, HolderLookup.Provider registries) throws SQLException {
        SimpleContainer received = new SimpleContainer(CommercialBlockSqlService.STORAGE_SLOTS);
        return inTransaction(connection -> {
            blocks.loadItems(connection, mailbox, registries, received);
            return received;
        });
    }

    /** Takes from the stored mail only what the owner took from {@code opened}, so mail that arrived meanwhile stays. */
    public void saveReceivedRemovals(UUID mailbox, Container opened, Container current, HolderLookup.Provider registries)
            throws SQLException {
        inTransaction(connection -> {
            SimpleContainer stored = new SimpleContainer(CommercialBlockSqlService.STORAGE_SLOTS);
            blocks.loadItems(connection, mailbox, registries, stored);
            for (int slot = 0; slot < opened.getContainerSize(); slot++) {
                ItemStack before = opened.getItem(slot);
                ItemStack after = current.getItem(slot);
                // Example: opened held 10 of an item and current holds 4 of the same item, so
                // taken = 6. If the slot now holds a different item or is empty, all 10 count as
                // taken.
                int taken = before.getCount() - (ItemStack.isSameItemSameComponents(before, after) ? after.getCount() : 0);
                // Only removes when the stored slot still holds the item that was opened; if new
                // mail replaced it, the stored slot is left alone.
                if (taken > 0 && ItemStack.isSameItemSameComponents(stored.getItem(slot), before)) stored.removeItem(slot, taken);
            }
            blocks.saveItems(connection, mailbox, registries, stored);
            return null;
        });
    }
}
