/*
 * Routes economy action packets from a client to the menu the server player has open. Each action
 * belongs to one menu type and is called only when the open menu is of that type; otherwise the
 * packet is ignored. Packets from non-server players or with no open menu are dropped. An open
 * menu that fails stillValid is closed instead of acted on.
 */
package br.com.pelmevex.server.network;

import br.com.pelmevex.common.menu.AtmMenu;
import br.com.pelmevex.common.menu.BankCounterMenu;
import br.com.pelmevex.common.menu.GroupManagementMenu;
import br.com.pelmevex.common.network.EconomyActionPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class EconomyActionPayloadHandler {
    private EconomyActionPayloadHandler() {}

    /**
     * Actions run only against the player's open menu of their kind. A menu that is no longer valid is
     * closed before any action runs.
     */
    public static void handle(EconomyActionPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer serverPlayer) || serverPlayer.containerMenu == null) {
            return;
        }
        AbstractContainerMenu open = serverPlayer.containerMenu;
        // Checked before the switch, so no action can run through a menu that has stopped being
        // valid.
        if (!open.stillValid(serverPlayer)) {
            serverPlayer.closeContainer();
            return;
        }

        // When the action and the menu type don't match, nothing happens: for example, WITHDRAW
        // while a BankCounterMenu is open does nothing.
        switch (payload.action()) {
            case OPEN_ACCOUNT -> {
                if (open instanceof BankCounterMenu menu) menu.openAccount(serverPlayer, payload.text(), payload.secret());
            }
            case SIGN_IN -> {
                if (open instanceof AtmMenu menu) menu.signIn(serverPlayer, payload.text(), payload.secret());
            }
            case DEPOSIT_ALL -> {
                if (open instanceof AtmMenu menu) menu.depositAll(serverPlayer, payload.requestId());
            }
            case WITHDRAW -> {
                if (open instanceof AtmMenu menu) menu.withdraw(serverPlayer, payload.amount(), payload.requestId());
            }
            case RENAME_GROUP -> {
                if (open instanceof GroupManagementMenu menu) menu.rename(serverPlayer, payload.text());
            }
            case ADD_MEMBER -> {
                if (open instanceof GroupManagementMenu menu) menu.addMember(serverPlayer, payload.text());
            }
            case REMOVE_MEMBER -> {
                if (open instanceof GroupManagementMenu menu) menu.removeMember(serverPlayer, payload.text());
            }
        }
    }
}
