/*
 * Links each of the mod's eight menu types in ModMenus to the client screen class that draws it.
 * registerScreens does all the work when it is given the RegisterMenuScreensEvent, and the class
 * keeps no state.
 */
package br.com.pelmevex.client;

import br.com.pelmevex.client.screen.AtmScreen;
import br.com.pelmevex.client.screen.BankCounterScreen;
import br.com.pelmevex.client.screen.BuyShopScreen;
import br.com.pelmevex.client.screen.ClaimAnchorScreen;
import br.com.pelmevex.client.screen.DataTransferScreen;
import br.com.pelmevex.client.screen.GroupManagementScreen;
import br.com.pelmevex.client.screen.MailScreen;
import br.com.pelmevex.client.screen.SellShopScreen;
import br.com.pelmevex.registry.ModMenus;

import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ClientMenuScreens {
    private ClientMenuScreens() {
    }

    /**
     * When a menu of that type opens, each lambda gets the menu, the player inventory and the
     * title, and builds a new screen from them. The menu types are looked up with get() at
     * registration time, so this must run after the menus are registered.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.ATM.get(), (menu, inventory, title) -> new AtmScreen(menu, inventory, title));
        event.register(ModMenus.BANK_COUNTER.get(), (menu, inventory, title) -> new BankCounterScreen(menu, inventory, title));
        event.register(ModMenus.SELL_SHOP.get(), (menu, inventory, title) -> new SellShopScreen(menu, inventory, title));
        event.register(ModMenus.BUY_SHOP.get(), (menu, inventory, title) -> new BuyShopScreen(menu, inventory, title));
        event.register(ModMenus.MAIL.get(), (menu, inventory, title) -> new MailScreen(menu, inventory, title));
        event.register(ModMenus.GROUP_MANAGEMENT.get(), (menu, inventory, title) -> new GroupManagementScreen(menu, inventory, title));
        event.register(ModMenus.CLAIM_ANCHOR.get(), (menu, inventory, title) -> new ClaimAnchorScreen(menu, inventory, title));
        event.register(ModMenus.DATA_TRANSFER.get(), (menu, inventory, title) -> new DataTransferScreen(menu, inventory, title));
    }
}
