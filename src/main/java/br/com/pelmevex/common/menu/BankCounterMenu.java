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
public final class BankCounterMenu extends AbstractContainerMenu {
    public BankCounterMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        super(ModMenus.BANK_COUNTER.get(), containerId);
    }

    public void openAccount(ServerPlayer player, String username, String password) {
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
