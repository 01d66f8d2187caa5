/*
 * Declares the GPS, memory card, data transfer and banknote items under "economia" through one
 * deferred item register that register(bus) attaches.
 */
package br.com.pelmevex.registry;

import br.com.pelmevex.common.item.DataTransferItem;
import br.com.pelmevex.common.item.GpsItem;
import br.com.pelmevex.common.item.MemoryCardItem;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("economia");

    /** One GPS per stack, because its card lives in the stack's component. */
    public static final DeferredItem<GpsItem> GPS = ITEMS.registerItem("gps", GpsItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<MemoryCardItem> MEMORY_CARD =
            ITEMS.registerItem("memory_card", MemoryCardItem::new, new Item.Properties());
    public static final DeferredItem<DataTransferItem> DATA_TRANSFER =
            ITEMS.registerItem("data_transfer", DataTransferItem::new, new Item.Properties());
    /**
     * Eight banknote denominations. Each one is a plain Item whose value appears only in its
     * registry name.
     */
    public static final DeferredItem<Item> BANKNOTE_1 = banknote(1);
    public static final DeferredItem<Item> BANKNOTE_2 = banknote(2);
    public static final DeferredItem<Item> BANKNOTE_5 = banknote(5);
    public static final DeferredItem<Item> BANKNOTE_10 = banknote(10);
    public static final DeferredItem<Item> BANKNOTE_20 = banknote(20);
    public static final DeferredItem<Item> BANKNOTE_50 = banknote(50);
    public static final DeferredItem<Item> BANKNOTE_100 = banknote(100);
    public static final DeferredItem<Item> BANKNOTE_200 = banknote(200);

    private ModItems() {
    }

    /**
     * For example, banknote(50) registers "banknote_50". Two calls with the same value would
     * register the same id twice.
     */
    private static DeferredItem<Item> banknote(int value) {
        return ITEMS.registerItem("banknote_" + value, Item::new, new Item.Properties());
    }

    /**
     * Attaches this register to the mod event bus; until then none of these holders resolve.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
