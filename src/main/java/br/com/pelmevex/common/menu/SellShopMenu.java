package br.com.pelmevex.common.menu;

import br.com.pelmevex.common.money.MoneyStackCalculator;
import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.cash.CashInventoryService;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Loja de venda: o pagamento vai para a reserva, de onde sai o troco, e o item sai do estoque. */
public final class SellShopMenu extends PlayerShopMenu {
    public SellShopMenu(int containerId, Inventory inventory, UUID shopId, UUID ownerId, BlockPos pos, Block block, boolean ownerView) {
        super(ModMenus.SELL_SHOP.get(), containerId, inventory, shopId, pos, block, ownerView, PAYMENT);
    }

    /** Change that the reserve can't give exactly refuses the trade, unless the customer leaves it to the owner. */
    @Override
    protected boolean exchange(ItemStack payment, SimpleContainer reserve, SimpleContainer stock, int quantity, long cost,
            boolean changeToOwner, List<ItemStack> given) {
        long paid = MoneyStackCalculator.banknoteValue(payment).orElse(0L) * payment.getCount();
        if (countReference(stock) < quantity || paid < cost || !reserve.addItem(payment).isEmpty()) return false;
        List<ItemStack> change = new CashInventoryService().takeExactValue(reserve, paid - cost);
        if (change == null && !changeToOwner) return false;
        if (change != null) given.addAll(change);
        payment.shrink(payment.getCount());
        for (int slot = 0, left = quantity; left > 0; slot++) {
            if (!isReference(stock.getItem(slot))) continue;
            given.add(stock.removeItem(slot, left));
            left -= given.get(given.size() - 1).getCount();
        }
        return true;
    }
}
