/*
 * Routes a client's shop action to the PlayerShopMenu the player has open, with the same guards as
 * the mail handler: the packet is ignored for a non-server player or another menu, and an invalid
 * menu is closed. SAVE_CONFIG forwards price, quantity and the active flag to saveOwnerConfig.
 */
package br.com.pelmevex.server.network;

import br.com.pelmevex.common.menu.PlayerShopMenu;
import br.com.pelmevex.common.network.ShopActionPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ShopActionPayloadHandler {
    private ShopActionPayloadHandler() {}

    public static void handle(ShopActionPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer serverPlayer) || !(serverPlayer.containerMenu instanceof PlayerShopMenu menu)) {
            return;
        }
        if (!menu.stillValid(serverPlayer)) {
            serverPlayer.closeContainer();
            return;
        }

        switch (payload.action()) {
            case SAVE_CONFIG -> menu.saveOwnerConfig(
                    serverPlayer,
                    payload.price(),
                    payload.quantity(),
                    payload.active()
            );
            // Trade receives the request id, quantity and the payload's active flag as its last
            // argument, but no price.
            case TRADE -> menu.trade(
                    serverPlayer,
                    payload.requestId(),
                    payload.quantity(),
                    payload.active()
            );
        }
    }
}
