package br.com.pelmevex.common.item;

import br.com.pelmevex.registry.ModDataComponents;
import br.com.pelmevex.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/** O GPS físico. Um único componente segura um {@link ItemContainerContents} com no máximo uma pilha
 * de Memory Card. Clicar com o botão direito sobre o GPS no inventário (ou com o GPS sobre um cartão)
 * insere ou retira o cartão, sem menu próprio. */
public final class GpsItem extends Item {

    public GpsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the client opens the map. The server never touches the reflective lookup, and
        // sidedSuccess keeps both sides reporting the same result.
        if (level.isClientSide()) {
            openMapOnClient();
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /** O cartão de mapa inserido na fenda, ou {@link ItemStack#EMPTY} se não tiver nenhum. */
    public static ItemStack card(ItemStack gps) {
        ItemContainerContents contents = gps.get(ModDataComponents.GPS_CARD.get());
        // Changes to the returned stack only reach the GPS through setCard, which replaces the
        // whole component.
        return contents == null ? ItemStack.EMPTY : contents.copyOne();
    }

    /**
     * An empty card removes the component instead of storing an empty container. Only one item is
     * stored, so the caller must take the card out of wherever it came from.
     */
    public static void setCard(ItemStack gps, ItemStack card) {
        if (card.isEmpty()) {
            gps.remove(ModDataComponents.GPS_CARD.get());
        } else {
            gps.set(ModDataComponents.GPS_CARD.get(), ItemContainerContents.fromItems(List.of(card.copyWithCount(1))));
        }
    }

    /** Clique direito com um Memory Card sobre o GPS troca o cartão inserido; com a mão vazia, retira o
     * cartão inserido. */
    @Override
    public boolean overrideOtherStackedOnMe(
            ItemStack gps,
            ItemStack carried,
            Slot slot,
            ClickAction action,
            Player player,
            SlotAccess carriedAccess) {
        // Only right-click on a single GPS counts, and only on slots the player may modify. Anything
        // else falls through to normal stacking.
        if (action != ClickAction.SECONDARY || gps.getCount() != 1 || !slot.allowModification(player)) return false;

        ItemStack inside = card(gps);
        // Requiring a count of 1 prevents losing cards. With 3 cards carried, one would be stored
        // and the carried stack overwritten, so two would vanish.
        if (carried.is(ModItems.MEMORY_CARD.get()) && carried.getCount() == 1) {
            setCard(gps, carried);
            // The carried stack becomes the previous card, or empty if there was none, so
            // inserting over an existing card swaps the two.
            carriedAccess.set(inside);
            // Pitch varies between 0.8 and 1.2.
            player.playSound(SoundEvents.BUNDLE_INSERT, 0.8F, 0.8F + player.level().getRandom().nextFloat() * 0.4F);
            slot.setChanged();
            return true;
        }
        if (carried.isEmpty() && !inside.isEmpty()) {
            setCard(gps, ItemStack.EMPTY);
            carriedAccess.set(inside);
            player.playSound(SoundEvents.BUNDLE_REMOVE_ONE, 0.8F, 0.8F + player.level().getRandom().nextFloat() * 0.4F);
            slot.setChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack gps, Slot slot, ClickAction action, Player player) {
        // The component applies to the whole stack. Putting one card into a stack of 2 GPS would
        // give both GPS the card.
        if (action != ClickAction.SECONDARY || gps.getCount() != 1) return false;

        ItemStack target = slot.getItem();
        if (target.is(ModItems.MEMORY_CARD.get()) && target.getCount() == 1 && slot.mayPickup(player)) {
            ItemStack inside = card(gps);
            ItemStack taken = slot.safeTake(1, 1, player);
            setCard(gps, taken);
            // The old card goes back into the slot the new card was just taken from.
            if (!inside.isEmpty()) slot.safeInsert(inside);
            player.playSound(SoundEvents.BUNDLE_INSERT, 0.8F, 0.8F + player.level().getRandom().nextFloat() * 0.4F);
            return true;
        }
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.economia.gps.tooltip").withStyle(ChatFormatting.GRAY));
        ItemStack card = card(stack);
        tooltip.add((card.isEmpty()
                        ? Component.translatable("item.economia.gps.no_card")
                        : Component.translatable("item.economia.gps.with_card", card.getHoverName()))
                .withStyle(card.isEmpty() ? ChatFormatting.DARK_GRAY : ChatFormatting.AQUA));
        tooltip.add(Component.translatable(
                        "item.economia.gps.tooltip_zoom",
                        Component.keybind("key.economia.minimap_zoom_in"),
                        Component.keybind("key.economia.minimap_zoom_out"))
                .withStyle(ChatFormatting.GRAY));
    }

    /** O código de tela do cliente quebraria o servidor dedicado se fosse referenciado diretamente, então
     * é resolvido por reflexão só quando o jogador usa o item no cliente. */
    private static void openMapOnClient() {
        try {
            // openMap must be static, because it is invoked with a null receiver. Any lookup or
            // call failure surfaces as an IllegalStateException on the client.
            Class.forName("br.com.pelmevex.client.GpsClient").getMethod("openMap").invoke(null);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to open the Economia map", exception);
        }
    }
}
