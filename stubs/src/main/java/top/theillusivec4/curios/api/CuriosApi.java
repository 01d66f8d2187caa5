// Stand-in for the Curios API: a player has the slot types that the data/<ns>/curios/entities files give
// "player", each with the "size" of its data/<ns>/curios/slots file (1 when absent).
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    /** By the player's UUID, so the client's copy of a player shares the server's slots. */
    private static final Map<UUID, ICuriosItemHandler> INVENTORIES = new HashMap<>();

    public static synchronized Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Only players get an inventory here, even when an entities file lists other types, while
        // Curios gives one to any entity its data assigns slots.
        return entity instanceof Player ? Optional.of(INVENTORIES.computeIfAbsent(entity.getUUID(), id -> playerSlots(entity))) : Optional.empty();
    }

    private static ICuriosItemHandler playerSlots(LivingEntity owner) {
        Map<String, Integer> sizes = new HashMap<>();
        ResourceManager.listJson("data", "curios/slots").forEach((id, json) ->
                sizes.put(id.getPath(), json.getAsJsonObject().has("size") ? json.getAsJsonObject().get("size").getAsInt() : 1));
        Map<String, ItemStack[]> slots = new HashMap<>();
        for (JsonElement file : ResourceManager.listJson("data", "curios/entities").values()) {
            JsonObject json = file.getAsJsonObject();
            boolean players = false;
            for (JsonElement entity : json.getAsJsonArray("entities")) players |= ResourceLocation.parse(entity.getAsString()).getPath().equals("player");
            for (JsonElement slot : players ? json.getAsJsonArray("slots") : List.<JsonElement>of()) {
                ItemStack[] stacks = new ItemStack[sizes.getOrDefault(slot.getAsString(), 1)];
                Arrays.fill(stacks, ItemStack.EMPTY);
                slots.put(slot.getAsString(), stacks);
            }
        }
        return new ICuriosItemHandler() {
            @Override
            public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
                List<SlotResult> found = new ArrayList<>();
                slots.forEach((identifier, stacks) -> {
                    for (int index = 0; index < stacks.length; index++) {
                        if (!stacks[index].isEmpty() && filter.test(stacks[index])) {
                            found.add(new SlotResult(new SlotContext(identifier, owner, index, false, true), stacks[index]));
                        }
                    }
                });
                return found;
            }

            @Override
            public boolean isSlotActive(String identifier, int index) {
                return slots.containsKey(identifier) && index >= 0 && index < slots.get(identifier).length;
            }

            @Override
            public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
                ItemStack[] stacks = slots.get(identifier);
                IDynamicStackHandler handler = (slot, stack) -> stacks[slot] = stack;
                return stacks == null ? Optional.empty() : Optional.of(() -> handler);
            }
        };
    }
}
