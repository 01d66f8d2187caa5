/*
 * Handles the buy-shop side of the player shop. A customer offers items matching the shop's
 * reference, the items go into stock, and the reserve pays the customer the exact cost in cash.
 */
package br.com.pelmevex.common.menu;

import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.cash.CashInventoryService;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Loja de compra: os itens oferecidos vão para o estoque e a reserva paga o valor exato. */
public final class BuyShopMenu extends PlayerShopMenu {
    public BuyShopMenu(int containerId, Inventory inventory, UUID shopId, UUID ownerId, BlockPos pos, Block block, boolean ownerView) {
        super(ModMenus.BUY_SHOP.get(), containerId, inventory, shopId, pos, block, ownerView, OFFERED);
    }

    /**
     * Passes the client's chosen stack straight to setReference.
     */
    public void setBuyReferenceFromClient(Player player, ItemStack stack) {
        setReference(stack);
    }

    @Override
    protected boolean exchange(ItemStack offered, SimpleContainer reserve, SimpleContainer stock, int quantity, long cost,
            boolean changeToOwner, List<ItemStack> given) {
        // Payment is sought only when the offered stack matches the reference and holds at least
        // quantity items, for example 10 offered for a quantity of 8.
        List<ItemStack> payment = isReference(offered) && offered.getCount() >= quantity
                ? new CashInventoryService().takeExactValue(reserve, cost) : null;
        // split takes quantity items off the offered stack, so it runs only after payment is
        // found. If stock cannot take all of them, the method returns false.
        if (payment == null || !stock.addItem(offered.split(quantity)).isEmpty()) return false;
        given.addAll(payment);
        return true;
    }
}
