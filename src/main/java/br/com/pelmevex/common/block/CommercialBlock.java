package br.com.pelmevex.common.block;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.server.commercial.CommercialBlockSqlService;

import java.sql.SQLException;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Loja de venda, loja de compra ou correio: colocado por um jogador, é registrado no banco com a id do seu bloco. */
public final class CommercialBlock extends Block implements EntityBlock {
    private final CommercialBlockType type;

    public CommercialBlock(Properties properties, CommercialBlockType type) {
        super(properties);
        this.type = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CommercialBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!level.isClientSide() && placer instanceof Player player && level.getBlockEntity(pos) instanceof CommercialBlockEntity entity) {
            try {
                new CommercialBlockSqlService().registerPlacedBlock(entity.commercialBlockId(), type, player.getUUID(),
                        player.getUUID(), level.dimension().location(), pos);
            } catch (SQLException exception) {
                PelmeVex.LOGGER.error("Não foi possível registrar o bloco comercial em {}", pos, exception);
            }
        }
    }
}
