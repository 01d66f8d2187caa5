/*
 * When a commercial block breaks on the server, its stored items are dropped at its position and
 * then its database row is deleted. A block without a CommercialBlockEntity, or a break outside a
 * ServerLevel, is ignored. An SQL failure is logged, and the event is never canceled here, so the
 * block still breaks.
 */
package br.com.pelmevex.server.commercial;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.block.CommercialBlockEntity;

import java.sql.SQLException;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Um bloco comercial quebrado derruba o que guarda e sai do banco; quem pode quebrá-lo, as claims decidem. */
public final class CommercialBlockLifecycleService {
    public void onBlockBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(level.getBlockEntity(event.getPos()) instanceof CommercialBlockEntity entity)) return;
        try {
            new CommercialBlockDropService().dropStoredItems(level, event.getPos(), entity.commercialBlockId());
            // Runs only after the drop succeeded; if loading the items throws, this delete is
            // skipped and the row stays.
            new CommercialBlockSqlService().forget(entity.commercialBlockId());
        } catch (SQLException exception) {
            PelmeVex.LOGGER.error("Não foi possível esvaziar o bloco comercial {}", entity.commercialBlockId(), exception);
        }
    }
}
