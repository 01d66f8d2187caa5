package br.com.pelmevex.server.cash;

import br.com.pelmevex.common.money.MoneyStackCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** As cédulas de um inventário ou de qualquer recipiente: quanto valem, e a retirada de um valor exato. */
public final class CashInventoryService {
    public long totalBanknotes(Player player) {
        return total(counts(player.getInventory()));
    }

    public boolean removeExactValue(Player player, long amount) {
        return takeExactValue(player.getInventory(), amount) != null;
    }

    /** Whether notes worth {@code amount}, the fewest of them, fit in the player's 36 slots. */
    public boolean hasRoomFor(Player player, long amount) {
        SimpleContainer room = new SimpleContainer(36);
        for (int slot = 0; slot < 36; slot++) room.setItem(slot, player.getInventory().getItem(slot).copy());
        return MoneyStackCalculator.buildBanknotes(amount).entrySet().stream()
                .allMatch(notes -> room.addItem(new ItemStack(notes.getKey(), notes.getValue())).isEmpty());
    }

    /** Notes worth exactly {@code amount}, taken; null, taking nothing, when no set of them makes it. */
    public List<ItemStack> takeExactValue(Container container, long amount) {
        Map<Long, Integer> counts = counts(container);
        if (amount < 0 || amount > total(counts)) return null;
        int target = (int) amount;
        // One pass per kind of note over the sums: the last kind that reached each sum and how many of it.
        int[] lastValue = new int[target + 1];
        int[] lastCount = new int[target + 1];
        boolean[] reached = new boolean[target + 1];
        reached[0] = true;
        for (Map.Entry<Long, Integer> kind : counts.entrySet()) {
            int value = kind.getKey().intValue();
            int[] used = new int[target + 1];
            for (int sum = value; sum <= target; sum++) {
                if (!reached[sum] && reached[sum - value] && used[sum - value] < kind.getValue()) {
                    reached[sum] = true;
                    used[sum] = used[sum - value] + 1;
                    lastValue[sum] = value;
                    lastCount[sum] = used[sum];
                }
            }
        }
        if (!reached[target]) return null;
        List<ItemStack> taken = new ArrayList<>();
        for (int sum = target; sum > 0; sum -= lastValue[sum] * lastCount[sum]) {
            for (int slot = 0, left = lastCount[sum]; left > 0; slot++) {
                if (MoneyStackCalculator.banknoteValue(container.getItem(slot)).orElse(0L) != lastValue[sum]) continue;
                taken.add(container.removeItem(slot, left));
                left -= taken.get(taken.size() - 1).getCount();
            }
        }
        return taken;
    }

    private static long total(Map<Long, Integer> counts) {
        return counts.entrySet().stream().mapToLong(kind -> kind.getKey() * kind.getValue()).sum();
    }

    private static Map<Long, Integer> counts(Container container) {
        Map<Long, Integer> counts = new TreeMap<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            MoneyStackCalculator.banknoteValue(stack).ifPresent(value -> counts.merge(value, stack.getCount(), Integer::sum));
        }
        return counts;
    }
}
