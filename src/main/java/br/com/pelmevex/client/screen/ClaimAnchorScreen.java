/*
 * Shows an anchor's claim panel. For a clan claim only, it adds a button that asks the server,
 * through the menu's button mechanism, to open the clan.
 */
package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.common.menu.ClaimAnchorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The anchor's claim, told by the title; a clan claim's button opens the clan. */
public final class ClaimAnchorScreen extends AbstractContainerScreen<ClaimAnchorMenu> {
    public ClaimAnchorScreen(ClaimAnchorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 220;
        imageHeight = 48;
    }

    @Override
    protected void init() {
        super.init();
        // Other claim types get no controls at all, only the title.
        if (menu.type() == GroupType.CLAN) {
            // handleInventoryButtonClick sends the button id with the container id to the server,
            // which passes it to the menu's clickMenuButton, so no custom payload is needed.
            addRenderableWidget(Button.builder(Component.translatable("screen.economia.claim.manage"),
                            button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ClaimAnchorMenu.BUTTON_CLAN))
                    .bounds(leftPos + 8, topPos + 20, 100, 20).build());
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }
}
