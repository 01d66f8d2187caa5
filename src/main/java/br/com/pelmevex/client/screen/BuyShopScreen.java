package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.BuyShopMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The buy shop: a customer offers items in slot 3 and is paid from the reserve. */
public final class BuyShopScreen extends PlayerShopScreen<BuyShopMenu> {
    public BuyShopScreen(BuyShopMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
