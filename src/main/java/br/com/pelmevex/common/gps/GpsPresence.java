package br.com.pelmevex.common.gps;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.compat.curios.CuriosGpsBridge;
import br.com.pelmevex.registry.ModItems;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/** Determina se um jogador está portando um GPS, tanto na mão quanto no slot do Curios.
 *
 * <p>Toda a chamada de API do Curios fica isolada em {@link CuriosGpsBridge} e só é executada depois
 * que conferimos que o mod está presente, para que sem o Curios a classe dependente nunca seja
 * carregada. */
public final class GpsPresence {
    public static final String CURIOS_MOD_ID = "curios";
    public static final String CURIOS_SLOT = "gps";

    /** O estado do Curios não muda depois do carregamento; resolvido uma vez e guardado aqui. */
    private static volatile Boolean curiosAvailable;

    private GpsPresence() {}

    /** Verifica apenas as duas mãos. */
    public static boolean inHand(Player player) {
        // Main hand is checked first, but either hand alone is enough.
        return player.getMainHandItem().is(ModItems.GPS.get()) || player.getOffhandItem().is(ModItems.GPS.get());
    }

    /** Se o slot do Curios contém um GPS. Só consulta o Curios quando ele está instalado. */
    public static boolean inCuriosSlot(LivingEntity entity) {
        if (!curiosAvailable()) return false;
        // Um {@code LinkageError} aqui (uma jar do Curios incompatível) é tratado como
        // "não disponível" e o GPS simplesmente funciona na mão.
        try {
            return CuriosGpsBridge.hasGps(entity, ModItems.GPS.get());
        } catch (LinkageError error) {
            curiosAvailable = false;
            PelmeVex.LOGGER.warn("Curios API incompatível; o GPS só funcionará na mão.", error);
            return false;
        }
    }

    /** A pilha de GPS que o jogador porta: a do slot do Curios primeiro, depois a da mão principal,
     * depois a da mão secundária. Devolve {@link ItemStack#EMPTY} se não houver nenhuma. */
    public static ItemStack findGps(Player player) {
        // When both the Curios slot and a hand hold a GPS, the slot's stack is returned, so that
        // GPS's card is the one read.
        if (curiosAvailable()) {
            // Mesma proteção de LinkageError de antes: em caso de falha apenas desativamos a consulta
            // ao Curios, sem registrar novamente.
            try {
                ItemStack inSlot = CuriosGpsBridge.findGps(player, ModItems.GPS.get());
                if (!inSlot.isEmpty()) return inSlot;
            } catch (LinkageError error) {
                // Once set to false, later calls skip Curios for the rest of the run; nothing sets
                // it back to true.
                curiosAvailable = false;
            }
        }
        if (player.getMainHandItem().is(ModItems.GPS.get())) return player.getMainHandItem();
        if (player.getOffhandItem().is(ModItems.GPS.get())) return player.getOffhandItem();
        return ItemStack.EMPTY;
    }

    /** O Curios está instalado? Resolvido uma vez e depois armazenado em cache. */
    public static boolean curiosAvailable() {
        // The volatile field is read once into a local, so the check and the return always see the
        // same value.
        Boolean available = curiosAvailable;
        if (available == null) {
            ModList mods = ModList.get();
            // A null ModList counts as Curios absent, and that false is cached like any other
            // answer.
            available = mods != null && mods.isLoaded(CURIOS_MOD_ID);
            curiosAvailable = available;
        }
        return available;
    }
}
