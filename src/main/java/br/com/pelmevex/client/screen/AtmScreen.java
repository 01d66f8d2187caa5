/*
 * Draws the ATM panel and turns each button click into one EconomyActionPayload to the server. The
 * balance and the signed-in flag are read from the menu on every frame, so they follow whatever
 * the server syncs to it.
 */
package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.AtmMenu;
import br.com.pelmevex.common.network.EconomyActionPayload;
import br.com.pelmevex.common.network.EconomyActionPayload.Action;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/** The sign-in boxes, the balance, a button that deposits every note carried, and the amount to withdraw. */
public final class AtmScreen extends AbstractContainerScreen<AtmMenu> {
    public AtmScreen(AtmMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The taller panel leaves room for the sign-in boxes, the deposit row and the withdraw
        // row, which ends at y 140.
        imageHeight = 146;
    }

    @Override
    protected void init() {
        super.init();
        EditBox username = box(18, 160, "bank.username");
        EditBox password = box(38, 160, "bank.password");
        EditBox amount = box(122, 76, "atm.amount");
        // Only sign-in carries the typed username and password; the other actions send empty
        // strings.
        button("sign_in", 8, 58, 160, () -> send(Action.SIGN_IN, username.getValue(), password.getValue(), 0));
        button("deposit_all", 8, 96, 160, () -> send(Action.DEPOSIT_ALL, "", "", 0));
        // Only 1 to 18 digits are parsed, so parseLong can never overflow a long, whose maximum
        // has 19 digits. For example, "250" sends 250, while "", "-5", "12a" and any 19-digit
        // input all send 0.
        button("withdraw", 88, 120, 80, () -> send(Action.WITHDRAW, "", "",
                amount.getValue().matches("\\d{1,18}") ? Long.parseLong(amount.getValue()) : 0));
    }

    private EditBox box(int y, int width, String key) {
        // x and y are offsets inside the panel, so the boxes move with it when the screen is
        // resized and init runs again.
        return addRenderableWidget(new EditBox(font, leftPos + 8, topPos + y, width, 16, Component.translatable("screen.economia." + key)));
    }

    private void button(String key, int x, int y, int width, Runnable action) {
        addRenderableWidget(Button.builder(Component.translatable("screen.economia.atm." + key), button -> action.run())
                .bounds(leftPos + x, topPos + y, width, 20).build());
    }

    /** Each click with a fresh request id. */
    private static void send(Action action, String text, String secret, long amount) {
        PacketDistributor.sendToServer(new EconomyActionPayload(action, text, secret, amount, UUID.randomUUID()));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // renderLabels draws in panel-relative coordinates, hence the plain 8, 84. The balance is
        // passed even when signed out and is simply an unused argument if that message has no
        // placeholder.
        graphics.drawString(font, Component.translatable(menu.signedIn() ? "screen.economia.atm.balance" : "screen.economia.atm.signed_out",
                menu.balance()).getString(), 8, 84, 0xFF404040);
    }
}
