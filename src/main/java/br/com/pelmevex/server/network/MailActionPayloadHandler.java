/*
 * Applies a client's mail action to the mail menu the sending player has open, ignoring the packet
 * when the sender is not a server player or has a different menu open. If the menu fails
 * stillValid, the container is closed and the action is dropped. Each action then maps to exactly
 * one menu call with the payload fields it needs.
 */
package br.com.pelmevex.server.network;

import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.network.MailActionPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class MailActionPayloadHandler {
    private MailActionPayloadHandler() {}

    public static void handle(MailActionPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer serverPlayer) || !(serverPlayer.containerMenu instanceof MailMenu menu)) {
            return;
        }
        if (!menu.stillValid(serverPlayer)) {
            serverPlayer.closeContainer();
            return;
        }

        switch (payload.action()) {
            case SET_NAME -> menu.setInitialName(serverPlayer, payload.text());
            case ADD_RECIPIENT -> menu.addRecipient(serverPlayer, payload.text());
            case DELETE_RECIPIENT -> menu.deleteRecipient(serverPlayer, payload.targetId());
            // Selection, opening and closing payment act on the menu alone and take no player.
            case SELECT_RECIPIENT -> menu.selectRecipient(payload.targetId());
            case PAY_CASH -> menu.payCash(serverPlayer, payload.requestId(), false);
            case PAY_CARD -> menu.payCard(serverPlayer, payload.requestId(), payload.creditPayment());
            // Uses the same payCash path as PAY_CASH; only the final flag differs, true here and
            // false for a plain cash payment.
            case CONFIRM_CHANGE_TO_OWNER -> menu.payCash(serverPlayer, payload.requestId(), true);
            case SEND -> menu.sendShipment(serverPlayer);
            case REFRESH -> menu.syncState(serverPlayer);
            case OPEN_PAYMENT -> menu.openPayment();
            case CLOSE_PAYMENT -> menu.closePayment();
            case RETURN_TO_PAYMENT -> menu.returnToPayment(serverPlayer);
        }
    }
}
