package br.com.pelmevex.common.item;

import br.com.pelmevex.registry.ModDataComponents;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** O cartão de mapa: guarda apenas o id desta instância. Os dados do mapa ficam armazenados fora do
 * item, indexados por esse id. */
public final class MemoryCardItem extends Item {

    public MemoryCardItem(Properties properties) {
        super(properties);
    }

    /** O id do cartão, ou {@code null} se o cartão estiver em branco. */
    public static UUID id(ItemStack card) {
        return card.get(ModDataComponents.MEMORY_CARD_ID.get());
    }

    /** Devolve o id do cartão, criando um (e o gravando na pilha) na primeira vez. */
    public static UUID ensureId(ItemStack card) {
        UUID id = id(card);
        if (id == null) {
            // A random id keeps each card's stored data separate. Calling this on a blank card
            // writes to the stack.
            id = UUID.randomUUID();
            card.set(ModDataComponents.MEMORY_CARD_ID.get(), id);
        }
        return id;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        UUID id = id(stack);
        tooltip.add((id == null
                        ? Component.translatable("item.economia.memory_card.blank")
                        : Component.translatable(
                                "item.economia.memory_card.label", id.toString().substring(0, 8).toUpperCase()))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.economia.memory_card.tooltip").withStyle(ChatFormatting.DARK_GRAY));
    }
}
