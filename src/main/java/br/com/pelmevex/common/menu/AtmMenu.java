package br.com.pelmevex.common.menu;

import br.com.pelmevex.registry.ModMenus;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** SKELETON: to be written. */
public final class AtmMenu extends AbstractContainerMenu {
    public AtmMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        super(ModMenus.ATM.get(), containerId);
    }

    public void signIn(ServerPlayer player, String username, String password) {
    }

    public void depositAll(ServerPlayer player, UUID requestId) {
    }

    public void withdraw(ServerPlayer player, long amount, UUID requestId) {
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
