/*
 * Opens the data transfer menu on the server when the item is used, sending no extra data to the
 * client.
 */
package br.com.pelmevex.common.item;

import br.com.pelmevex.common.menu.DataTransferMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A Estação de Transferência de Dados portátil: usá-la abre o {@link DataTransferMenu}. */
public final class DataTransferItem extends Item {
    public DataTransferItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The title is a fixed translation key, not the item's own name.
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new DataTransferMenu(id, inventory),
                    Component.translatable("screen.economia.data_transfer")));
        }
        // The held stack is returned as it is, so using the item never uses it up. The result is
        // success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
