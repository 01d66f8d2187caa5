package br.com.pelmevex.client;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.client.config.EconomyClientConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/** O lado do cliente do mod: configuração do cliente, teclas e o minimapa. Um servidor dedicado nunca o carrega. */
@Mod(value = PelmeVex.MOD_ID, dist = Dist.CLIENT)
public final class PelmeVexClient {
    public PelmeVexClient(IEventBus modBus, ModContainer container) {
        EconomyClientConfig.register(container);
        modBus.addListener(ModKeyMappings::register);
        modBus.addListener(GpsMinimapHud::registerLayer);
        modBus.addListener(ClientMenuScreens::registerScreens);
        NeoForge.EVENT_BUS.addListener(GpsMinimapHud::onClientTick);
        NeoForge.EVENT_BUS.addListener(GpsMinimapHud::onLoggingOut);
    }
}
