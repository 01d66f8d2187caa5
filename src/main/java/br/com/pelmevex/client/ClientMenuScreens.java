package br.com.pelmevex.client;

import br.com.pelmevex.client.screen.AtmScreen;
import br.com.pelmevex.client.screen.BankCounterScreen;
import br.com.pelmevex.client.screen.BuyShopScreen;
import br.com.pelmevex.client.screen.ClaimAnchorScreen;
import br.com.pelmevex.client.screen.DataTransferScreen;
import br.com.pelmevex.client.screen.GroupManagementScreen;
import br.com.pelmevex.client.screen.MailScreen;
import br.com.pelmevex.client.screen.SellShopScreen;
import br.com.pelmevex.common.menu.AtmMenu;
import br.com.pelmevex.common.menu.BankCounterMenu;
import br.com.pelmevex.common.menu.BuyShopMenu;
import br.com.pelmevex.common.menu.ClaimAnchorMenu;
import br.com.pelmevex.common.menu.DataTransferMenu;
import br.com.pelmevex.common.menu.GroupManagementMenu;
import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.menu.SellShopMenu;
import br.com.pelmevex.registry.ModMenus;

import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-side binding of each mod menu type to the screen that draws it.
 */
public final class ClientMenuScreens {
    private ClientMenuScreens() {
    }

    /**
     * The raw MenuType cast lets one lambda shape serve every type, but the compiler then stops
     * checking the pairing. Each lambda's cast must name the menu class its type creates, or
     * opening that menu throws ClassCastException.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register((MenuType) ModMenus.ATM.get(), (menu, inventory, title) -> new AtmScreen((AtmMenu) menu, inventory, title));
        event.register((MenuType) ModMenus.BANK_COUNTER.get(), (menu, inventory, title) -> new BankCounterScreen((BankCounterMenu) menu, inventory, title));
        event.register((MenuType) ModMenus.SELL_SHOP.get(), (menu, inventory, title) -> new SellShopScreen((SellShopMenu) menu, inventory, title));
        event.register((MenuType) ModMenus.BUY_SHOP.get(), (menu, inventory, title) -> new BuyShopScreen((BuyShopMenu) menu, inventory, title));
        event.register((MenuType) ModMenus.MAIL.get(), (menu, inventory, title) -> new MailScreen((MailMenu) menu, inventory, title));
        event.register((MenuType) ModMenus.GROUP_MANAGEMENT.get(), (menu, inventory, title) -> new GroupManagementScreen((GroupManagementMenu) menu, inventory, title));
        event.register((MenuType) ModMenus.CLAIM_ANCHOR.get(), (menu, inventory, title) -> new ClaimAnchorScreen((ClaimAnchorMenu) menu, inventory, title));
        event.register((MenuType) ModMenus.DATA_TRANSFER.get(), (menu, inventory, title) -> new DataTransferScreen((DataTransferMenu) menu, inventory, title));
    }
}
