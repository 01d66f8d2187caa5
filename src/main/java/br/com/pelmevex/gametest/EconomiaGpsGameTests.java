package br.com.pelmevex.gametest;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.gps.GpsPresence;
import br.com.pelmevex.compat.curios.CuriosGpsBridge;
import br.com.pelmevex.registry.ModItems;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Receitas e uso do GPS em ambiente de teste.
 */
@GameTestHolder("economia")
@PrefixGameTestTemplate(false)
public final class EconomiaGpsGameTests {
    private static final TagKey<Item> CURIOS_GPS_TAG =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("curios", "gps"));

    private EconomiaGpsGameTests() {
    }

    /** Bússola, ferro e redstone fabricam o GPS; sem qualquer um deles, não. */
    @GameTest(template = "empty", timeoutTicks = 20, batch = "economia_gps")
    public static void compassIronAndRedstoneCraftTheGps(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();

        ItemStack crafted = craft(level, Items.REDSTONE, Items.COMPASS, Items.IRON_INGOT);
        // Compass, iron and redstone in the grid yield exactly one GPS, and the GPS cannot be
        // stacked.
        require(crafted.is(ModItems.GPS.get()), "compass + iron + redstone must craft the GPS, got " + crafted);
        require(crafted.getCount() == 1, "one GPS per craft, got " + crafted.getCount());
        require(crafted.getMaxStackSize() == 1, "the GPS does not stack");

        // Each of the three crafts drops one ingredient. A different result or no recipe at all
        // both fail the GPS check.
        require(!craft(level, Items.COMPASS, Items.IRON_INGOT).is(ModItems.GPS.get()),
                "without redstone: no GPS");
        require(!craft(level, Items.COMPASS, Items.REDSTONE).is(ModItems.GPS.get()),
                "without iron: no GPS");
        require(!craft(level, Items.IRON_INGOT, Items.REDSTONE).is(ModItems.GPS.get()),
                "without compass: no GPS");
        helper.succeed();
    }

    /** O GPS conta na mão e no slot curios:gps; uma bússola não conta em lugar algum. */
    @GameTest(template = "empty", timeoutTicks = 20, batch = "economia_gps")
    public static void theGpsCountsInTheCuriosSlotAndInTheHand(GameTestHelper helper) {
        // The UUID is derived from the name, so every run asks the factory for the same fake
        // player. Its inventory may still hold items from an earlier run, so it is cleared first.
        FakePlayer player = FakePlayerFactory.get(helper.getLevel(),
                new GameProfile(UUID.nameUUIDFromBytes("economia_gps".getBytes()), "economia_gps"));
        player.getInventory().clearContent();

        // A tag curios:gps precisa conter o item registrado para o slot aceitá-lo.
        require(new ItemStack(ModItems.GPS.get()).is(CURIOS_GPS_TAG),
                "the GPS must be valid for the curios:gps slot");

        require(!GpsPresence.inHand(player) && !GpsPresence.inCuriosSlot(player),
                "empty-handed player has no GPS");

        // Only the off hand is used here, so the check covers more than the main hand. The hand is
        // emptied right after so later checks start bare.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.GPS.get()));
        require(GpsPresence.inHand(player), "a GPS in the off hand counts");
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COMPASS));
        require(!GpsPresence.inHand(player), "a compass is not a GPS");
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        // A parte do slot só roda com o Curios instalado.
        if (GpsPresence.curiosAvailable()) {
            // The compass goes in first. A true return proves the slot exists, and the next check
            // shows that a non-GPS item in it does not count.
            require(CuriosGpsBridge.placeInGpsSlot(player, new ItemStack(Items.COMPASS)),
                    "players must have the Curios GPS slot");
            require(!GpsPresence.inCuriosSlot(player), "a compass in the GPS slot is not a GPS");
            CuriosGpsBridge.placeInGpsSlot(player, new ItemStack(ModItems.GPS.get()));
            require(GpsPresence.inCuriosSlot(player), "a GPS in the Curios GPS slot must turn the minimap on");
            require(!GpsPresence.inHand(player), "the slot is not the hand");
            // Placing EMPTY clears the slot, and this must switch presence off again.
            CuriosGpsBridge.placeInGpsSlot(player, ItemStack.EMPTY);
            require(!GpsPresence.inCuriosSlot(player), "taking the GPS out of the slot turns the minimap off");
        } else {
            PelmeVex.LOGGER.warn("Curios ausente: a parte do slot GPS do GameTest foi pulada.");
        }
        helper.succeed();
    }

    /** Simula a grade 3×3 e devolve o resultado da receita real. */
    private static ItemStack craft(ServerLevel level, Item... items) {
        // All nine cells start as EMPTY, so unused cells read as blanks rather than null.
        List<ItemStack> grid = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            grid.add(ItemStack.EMPTY);
        }
        // Os itens vão, na ordem, para o centro, o canto superior esquerdo e o
        // canto inferior direito da grade.
        int[] places = {4, 0, 8};
        // At most three items fit. A fourth would run past the three entries in places and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.length; i++) {
            grid.set(places[i], new ItemStack(items[i]));
        }
        CraftingInput input = CraftingInput.of(3, 3, grid);
        // If no crafting recipe matches, the result is EMPTY, which is never the GPS.
        return level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().assemble(input, level.registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }
}
