package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.SellShopMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The sell shop: a customer pays in slot 2 and gets the item and the change. */
public final class SellShopScreen extends PlayerShopScreen<SellShopMenu> {
    public SellShopScreen(SellShopMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
