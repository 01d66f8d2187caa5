/*
 * Places, registers and opens the three commercial blocks: a sell shop, a buy shop or a mailbox,
 * chosen by the type given at construction. Each block carries a CommercialBlockEntity whose
 * random id is the block's key in the database. Placing the block registers that id with the
 * placer's UUID, and using it looks the owner up by the same id to choose the menu's view.
 * Database failures are only logged.
 */
package br.com.pelmevex.common.block;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.menu.BuyShopMenu;
import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.menu.SellShopMenu;
import br.com.pelmevex.common.network.MailActionPayload;
import br.com.pelmevex.server.commercial.CommercialBlockSqlService;
import br.com.pelmevex.server.mail.MailBlockRepository;

import java.sql.SQLException;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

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

    /** Opens the block's menu, the owner's view for its owner; the extra data tells the client which view it is. */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof CommercialBlockEntity entity) {
            UUID id = entity.commercialBlockId();
            try {
                // A block with no owner row gives null, and equals(null) is false, so nobody gets
                // the owner's view.
                UUID owner = new CommercialBlockSqlService().findOwner(id).orElse(null);
                boolean ownerView = player.getUUID().equals(owner);
                // Only a mailbox has a name to look up. Every shop, and a mailbox with no name,
                // uses the empty string. The last MailMenu argument is true only when a name was
                // found.
                String name = type == CommercialBlockType.MAIL ? new MailBlockRepository().name(id).orElse("") : "";
                serverPlayer.openMenu(new SimpleMenuProvider((containerId, inventory, opener) -> switch (type) {
                    case SELL_SHOP -> new SellShopMenu(containerId, inventory, id, owner, pos, this, ownerView);
                    case BUY_SHOP -> new BuyShopMenu(containerId, inventory, id, owner, pos, this, ownerView);
                    case MAIL -> new MailMenu(containerId, inventory, id, owner, null, level.dimension().location().toString(), name,
                            pos.getX(), pos.getY(), pos.getZ(), pos, this, ownerView, !name.isEmpty());
                }, getName()), buffer -> {
                    buffer.writeBoolean(ownerView);
                    if (type == CommercialBlockType.MAIL) buffer.writeUtf(name, MailActionPayload.MAX_TEXT_LENGTH);
                });
            } catch (SQLException exception) {
                PelmeVex.LOGGER.error("Não foi possível abrir o bloco comercial em {}", pos, exception);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Runs on the server only, and only when the placer is a player and the block entity is
        // already present; otherwise nothing is registered.
        if (!level.isClientSide() && placer instanceof Player player && level.getBlockEntity(pos) instanceof CommercialBlockEntity entity) {
            try {
                // The placer's UUID fills both player arguments.
                new CommercialBlockSqlService().registerPlacedBlock(entity.commercialBlockId(), type, player.getUUID(),
                        player.getUUID(), level.dimension().location(), pos);
            } catch (SQLException exception) {
                PelmeVex.LOGGER.error("Não foi possível registrar o bloco comercial em {}", pos, exception);
            }
        }
    }
}
