/*
 * Opens a bank menu on the server when the block is used with no item in hand. The menu comes from
 * a factory handed in at construction, so one block class can back several menus. The title is
 * looked up from the block's registry path.
 */
package br.com.pelmevex.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** O caixa eletrônico ou o balcão do banco: usá-lo abre o seu menu. */
public final class BankBlock extends Block {
    private final MenuFactory menu;

    public BankBlock(Properties properties, MenuFactory menu) {
        super(properties);
        this.menu = menu;
    }

    /**
     * Any constructor shaped (containerId, inventory, pos, block) fits, such as the four-argument
     * ones of AtmMenu and BankCounterMenu. They get this block and its position so the menu can
     * check that it is still valid.
     */
    public interface MenuFactory {
        AbstractContainerMenu create(int containerId, Inventory inventory, BlockPos pos, Block block);
    }

    /** The client's copy of the menu needs no extra data. */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            // A block registered with the path atm gets the title key block.economia.atm, and the
            // empty writer sends the client no extra data.
            serverPlayer.openMenu(new SimpleMenuProvider((containerId, inventory, owner) -> menu.create(containerId, inventory, pos, this),
                    Component.translatable("block.economia." + BuiltInRegistries.BLOCK.getKey(this).getPath())), buffer -> {});
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
