package br.com.pelmevex.client;

import br.com.pelmevex.client.screen.EconomyMapScreen;

import net.minecraft.client.Minecraft;

/** Client code that the GPS item reaches by reflection, so a dedicated server never loads it. */
public final class GpsClient {
    private GpsClient() {
    }

    public static void openMap() {
        Minecraft.getInstance().setScreen(new EconomyMapScreen());
    }
}
