/*
 * Shows the account-opening form and sends one OPEN_ACCOUNT payload per click, with the typed
 * username and password. The server decides the outcome; this screen keeps no state of its own.
 */
package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.BankCounterMenu;
import br.com.pelmevex.common.network.EconomyActionPayload;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/** The username and password boxes and the button that opens the player's account with them. */
public final class BankCounterScreen extends AbstractContainerScreen<BankCounterMenu> {
    public BankCounterScreen(BankCounterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 88 is just enough height for the two boxes and the button, which spans y 60 to 80.
        imageHeight = 88;
    }

    @Override
    protected void init() {
        super.init();
        EditBox username = addRenderableWidget(new EditBox(font, leftPos + 8, topPos + 18, 160, 16, Component.translatable("screen.economia.bank.username")));
        EditBox password = addRenderableWidget(new EditBox(font, leftPos + 8, topPos + 38, 160, 16, Component.translatable("screen.economia.bank.password")));
        // The box values are read at click time, and each click carries a new random request id
        // and an amount of 0.
        addRenderableWidget(Button.builder(Component.translatable("screen.economia.bank_counter.open"), button -> PacketDistributor.sendToServer(
                new EconomyActionPayload(EconomyActionPayload.Action.OPEN_ACCOUNT, username.getValue(), password.getValue(), 0, UUID.randomUUID())))
                .bounds(leftPos + 8, topPos + 60, 160, 20).build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The panel is a flat opaque grey fill with no texture.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }
}
