package br.com.pelmevex.common.money;

import br.com.pelmevex.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** As cédulas de 1, 2, 5, 10, 20, 50, 100 e 200: o valor de cada uma e a menor quantidade delas para um valor. */
public final class MoneyStackCalculator {
    private static final long[] VALUES = {200, 100, 50, 20, 10, 5, 2, 1};
    private static final List<Supplier<Item>> NOTES = List.of(ModItems.BANKNOTE_200, ModItems.BANKNOTE_100,
            ModItems.BANKNOTE_50, ModItems.BANKNOTE_20, ModItems.BANKNOTE_10, ModItems.BANKNOTE_5, ModItems.BANKNOTE_2,
            ModItems.BANKNOTE_1);

    private MoneyStackCalculator() {
    }

    /** The fewest notes worth {@code amount}, largest first, as each note and how many of it. */
    public static Map<Item, Integer> buildBanknotes(long amount) {
        Map<Item, Integer> notes = new LinkedHashMap<>();
        for (int kind = 0; kind < VALUES.length; kind++) {
            if (amount >= VALUES[kind]) notes.put(NOTES.get(kind).get(), (int) (amount / VALUES[kind]));
            amount %= VALUES[kind];
        }
        return notes;
    }

    public static OptionalLong banknoteValue(ItemStack stack) {
        for (int kind = 0; kind < VALUES.length; kind++) {
            if (stack.is(NOTES.get(kind).get())) return OptionalLong.of(VALUES[kind]);
        }
        return OptionalLong.empty();
    }
}
