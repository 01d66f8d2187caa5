/*
 * Stores commercial blocks in SQL: a block row holds owner, position and shop settings, and a
 * separate item table holds stored stacks by slot, each as JSON text made with the registries'
 * serialization context. Methods that take a Connection run inside the caller's transaction, so a
 * load, a change and a save can share one; the others open their own through inTransaction. Slot
 * numbers run across several containers given in order, so loadItems and saveItems must receive
 * the same parts in the same order.
 */
package br.com.pelmevex.server.commercial;

import static br.com.pelmevex.server.persistence.EconomyDatabase.inTransaction;
import static br.com.pelmevex.server.persistence.EconomyDatabase.prepare;

import br.com.pelmevex.common.block.CommercialBlockType;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Os blocos comerciais no banco: o registro, a configuração das lojas e os itens guardados, com seus componentes. */
public final class CommercialBlockSqlService {
    /**
     * The mail and drop code build their containers with this many slots to hold a block's items.
     */
    public static final int STORAGE_SLOTS = 18;

    /**
     * A shop's settings; reference is ItemStack.EMPTY when the row has no reference item, and
     * saveShop writes an empty reference back as NULL.
     */
    public record ShopConfig(long price, int quantity, boolean active, ItemStack reference) {
    }

    /**
     * Inserts only the block's identity, owner and position; shop settings are written later
     * through saveShop.
     */
    public void registerPlacedBlock(UUID id, CommercialBlockType type, UUID owner, UUID placedBy, ResourceLocation dimension,
            BlockPos pos) throws SQLException {
        inTransaction(connection -> prepare(connection, "INSERT INTO economy_commercial_blocks(id, block_type, owner_uuid, "
                + "placed_by_uuid, dimension, x, y, z) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id.toString(), type.name(),
                owner.toString(), placedBy.toString(), dimension.toString(), pos.getX(), pos.getY(), pos.getZ()).executeUpdate());
    }

    /**
     * Empty when no block has this id.
     */
    public Optional<UUID> findOwner(UUID id) throws SQLException {
        return inTransaction(connection -> {
            ResultSet row = prepare(connection, "SELECT owner_uuid FROM economy_commercial_blocks WHERE id = ?", id.toString()).executeQuery();
            return row.next() ? Optional.of(UUID.fromString(row.getString(1))) : Optional.empty();
        });
    }

    /**
     * Reads through the caller's connection, so a shop change can load, adjust and save in one
     * transaction.
     */
    public ShopConfig loadShop(Connection connection, UUID id, HolderLookup.Provider registries) throws SQLException {
        ResultSet row = prepare(connection, "SELECT price, quantity, active, reference_item FROM economy_commercial_blocks "
                + "WHERE id = ?", id.toString()).executeQuery();
        // Returns null, not an empty config, when no block has this id, so callers must check.
        if (!row.next()) return null;
        return new ShopConfig(row.getLong(1), row.getInt(2), row.getBoolean(3),
                row.getString(4) == null ? ItemStack.EMPTY : decode(row.getString(4), registries));
    }

    public void saveShop(Connection connection, UUID id, ShopConfig config, HolderLookup.Provider registries) throws SQLException {
        prepare(connection, "UPDATE economy_commercial_blocks SET price = ?, quantity = ?, active = ?, reference_item = ? WHERE id = ?",
                config.price(), config.quantity(), config.active(),
                config.reference().isEmpty() ? null : encode(config.reference(), registries), id.toString()).executeUpdate();
    }

    /** Puts the stored items in the parts, whose slots are numbered through the parts in order. */
    public void loadItems(Connection connection, UUID id, HolderLookup.Provider registries, Container... parts) throws SQLException {
        // Clears every slot first, so a slot with no row ends empty instead of keeping an old
        // item.
        for (Container part : parts) {
            for (int slot = 0; slot < part.getContainerSize(); slot++) part.setItem(slot, ItemStack.EMPTY);
        }
        ResultSet rows = prepare(connection, "SELECT slot, item FROM economy_block_items WHERE block_id = ?", id.toString()).executeQuery();
        while (rows.next()) {
            int slot = rows.getInt(1);
            for (Container part : parts) {
                // Maps a global slot onto a part: with parts of 9 and 18 slots, slot 12 skips the
                // first part (12 - 9 = 3) and lands in slot 3 of the second. A slot beyond all
                // parts is dropped.
                if (slot < part.getContainerSize()) {
                    part.setItem(slot, decode(rows.getString(2), registries));
                    break;
                }
                slot -= part.getContainerSize();
            }
        }
    }

    public void saveItems(Connection connection, UUID id, HolderLookup.Provider registries, Container... parts) throws SQLException {
        // Replaces the whole item set: deletes every row of the block, then inserts one row for
        // each non-empty slot.
        prepare(connection, "DELETE FROM economy_block_items WHERE block_id = ?", id.toString()).executeUpdate();
        int slot = 0;
        for (Container part : parts) {
            for (int index = 0; index < part.getContainerSize(); index++, slot++) {
                // Empty slots get no row, but the loop header still advances slot, so the
                // numbering matches what loadItems expects.
                if (part.getItem(index).isEmpty()) continue;
                prepare(connection, "INSERT INTO economy_block_items(block_id, slot, item) VALUES (?, ?, ?)", id.toString(), slot,
                        encode(part.getItem(index), registries)).executeUpdate();
            }
        }
    }

    /**
     * Runs in its own transaction; the lifecycle service calls it only after the block's items
     * were dropped.
     */
    public void forget(UUID id) throws SQLException {
        inTransaction(connection -> prepare(connection, "DELETE FROM economy_commercial_blocks WHERE id = ?", id.toString()).executeUpdate());
    }

    private static String encode(ItemStack stack, HolderLookup.Provider registries) {
        // getOrThrow throws when the codec can't encode the stack; the JSON tree is stored as its
        // string form.
        return ItemStack.CODEC.encodeStart(registries.createSerializationContext(JsonOps.INSTANCE), stack).getOrThrow().toString();
    }

    private static ItemStack decode(String json, HolderLookup.Provider registries) {
        // A malformed or undecodable stored item makes getOrThrow throw, which aborts the whole
        // load.
        return ItemStack.CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json)).getOrThrow();
    }
}
