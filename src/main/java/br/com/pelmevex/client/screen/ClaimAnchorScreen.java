package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.ClaimAnchorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** SKELETON: to be written. */
public final class ClaimAnchorScreen extends AbstractContainerScreen<ClaimAnchorMenu> {
    public ClaimAnchorScreen(ClaimAnchorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }
}
