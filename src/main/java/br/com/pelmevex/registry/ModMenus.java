/*
 * Registers the mod's menu types. Each factory builds the client-side copy of a menu when the
 * server opens it. Types made with IMenuTypeExtension read extra opening data from a buffer. The
 * order in which that data is read must match the order the server writes it.
 */
package br.com.pelmevex.registry;

import br.com.pelmevex.common.menu.AtmMenu;
import br.com.pelmevex.common.menu.BankCounterMenu;
import br.com.pelmevex.common.menu.BuyShopMenu;
import br.com.pelmevex.common.menu.ClaimAnchorMenu;
import br.com.pelmevex.common.menu.DataTransferMenu;
import br.com.pelmevex.common.menu.GroupManagementMenu;
import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.menu.SellShopMenu;
import br.com.pelmevex.common.network.MailActionPayload;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "economia");

    /**
     * Plain MenuType: no extra data is read when this menu opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<DataTransferMenu>> DATA_TRANSFER =
            MENUS.register("data_transfer", () -> new MenuType<>(DataTransferMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /** On the client a shop menu only mirrors the server's slots; the extra data says whether it is the owner's view. */
    public static final DeferredHolder<MenuType<?>, MenuType<SellShopMenu>> SELL_SHOP = MENUS.register("sell_shop",
            () -> IMenuTypeExtension.create((id, inventory, data) -> new SellShopMenu(id, inventory, null, null, null, null, data.readBoolean())));
    public static final DeferredHolder<MenuType<?>, MenuType<BuyShopMenu>> BUY_SHOP = MENUS.register("buy_shop",
            () -> IMenuTypeExtension.create((id, inventory, data) -> new BuyShopMenu(id, inventory, null, null, null, null, data.readBoolean())));
    /** The mail menu's extra data: the owner's view, then the mailbox's name, empty while it has none. */
    public static final DeferredHolder<MenuType<?>, MenuType<MailMenu>> MAIL = MENUS.register("mail", () -> IMenuTypeExtension.create((id, inventory, data) -> {
        // The owner flag is read before the name. Swapping these reads would misparse the buffer.
        boolean ownerView = data.readBoolean();
        String name = data.readUtf(MailActionPayload.MAX_TEXT_LENGTH);
        // The last argument comes from the name. An empty string, sent when the mailbox has none,
        // gives false; for example "Loja" gives true.
        return new MailMenu(id, inventory, null, null, null, null, name, 0, 0, 0, null, null, ownerView, !name.isEmpty());
    }));

    /**
     * These four pass the extra-data buffer straight to their menu's constructor, so that
     * constructor defines the read order.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AtmMenu>> ATM = MENUS.register("atm",
            () -> IMenuTypeExtension.create(AtmMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<BankCounterMenu>> BANK_COUNTER = MENUS.register("bank_counter",
            () -> IMenuTypeExtension.create(BankCounterMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<ClaimAnchorMenu>> CLAIM_ANCHOR = MENUS.register("claim_anchor",
            () -> IMenuTypeExtension.create(ClaimAnchorMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<GroupManagementMenu>> GROUP_MANAGEMENT = MENUS.register("group_management",
            () -> IMenuTypeExtension.create(GroupManagementMenu::new));

    private ModMenus() {
    }

    /**
     * Must be called with the mod event bus before registration runs.
     */
    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
