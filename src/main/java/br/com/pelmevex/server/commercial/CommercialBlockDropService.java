package br.com.pelmevex.server.commercial;

import br.com.pelmevex.server.persistence.EconomyDatabase;

import java.sql.SQLException;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.Block;

/** Derruba o que um bloco comercial guarda: estoque e caixa da loja, cartas do correio; nunca a referência da loja. */
public final class CommercialBlockDropService {
    public void dropStoredItems(ServerLevel level, BlockPos pos, UUID id) throws SQLException {
        SimpleContainer stored = new SimpleContainer(CommercialBlockSqlService.STORAGE_SLOTS);
        EconomyDatabase.inTransaction(connection -> {
            new CommercialBlockSqlService().loadItems(connection, id, level.registryAccess(), stored);
            return null;
        });
        for (int slot = 0; slot < stored.getContainerSize(); slot++) Block.popResource(level, pos, stored.getItem(slot));
    }
}
