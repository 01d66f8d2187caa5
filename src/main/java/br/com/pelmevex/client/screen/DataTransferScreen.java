/*
 * Draws the card-copy panel, placing its button and labels from the menu's slot constants so they
 * line up with the slots. The chunk counts and capacity come from the menu, and the copy itself
 * runs on the server after the button id is sent.
 */
package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.DataTransferMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Both card slots with each card's chunk count under it, the capacity, and the button that copies left into right. */
public final class DataTransferScreen extends AbstractContainerScreen<DataTransferMenu> {
    public DataTransferScreen(DataTransferMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // The button sits 22 pixels right of the left slot, and at CARD_Y - 2 its 20-pixel height
        // centres on the 16-pixel slot row.
        addRenderableWidget(Button.builder(Component.translatable("screen.economia.data_transfer.transfer"),
                        button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, DataTransferMenu.BUTTON_TRANSFER))
                .bounds(leftPos + DataTransferMenu.LEFT_X + 22, topPos + DataTransferMenu.CARD_Y - 2, 44, 20).build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // Counts go 20 pixels below the slot row, and the capacity line goes 12 pixels below
        // those.
        int y = DataTransferMenu.CARD_Y + 20;
        // Adding 8 centres each count under its 16-pixel-wide slot.
        graphics.drawCenteredString(font, chunks(menu.leftChunks()), DataTransferMenu.LEFT_X + 8, y, 0xFF404040);
        graphics.drawCenteredString(font, chunks(menu.rightChunks()), DataTransferMenu.RIGHT_X + 8, y, 0xFF404040);
        graphics.drawCenteredString(font, Component.translatable("screen.economia.data_transfer.capacity", menu.capacity()),
                imageWidth / 2, y + 12, 0xFF404040);
    }

    private static Component chunks(int count) {
        return Component.translatable("screen.economia.data_transfer.chunks", count);
    }
}
