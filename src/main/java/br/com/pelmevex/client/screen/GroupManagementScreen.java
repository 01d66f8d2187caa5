/*
 * Shows a clan's management panel: one name box feeds three buttons, and the member list is drawn
 * from the menu. Each click sends an EconomyActionPayload with the box's current text and a new
 * request id, leaving it to the server whether the player may act.
 */
package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.GroupManagementMenu;
import br.com.pelmevex.common.network.EconomyActionPayload;
import br.com.pelmevex.common.network.EconomyActionPayload.Action;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/** The clan, named in the title, with its members; the creator types a name to rename it, or to add or remove that player. */
public final class GroupManagementScreen extends AbstractContainerScreen<GroupManagementMenu> {
    public GroupManagementScreen(GroupManagementMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        EditBox name = addRenderableWidget(new EditBox(font, leftPos + 8, topPos + 20, 160, 16, Component.translatable("screen.economia.group.name")));
        int x = leftPos + 8;
        // All three actions read the same box at click time, so the text means a new clan name or
        // a player's name depending on the button pressed.
        for (Action action : List.of(Action.RENAME_GROUP, Action.ADD_MEMBER, Action.REMOVE_MEMBER)) {
            // The label key comes from the enum name; for example, RENAME_GROUP becomes
            // screen.economia.group.rename_group. Locale.ROOT keeps the lower-casing the same
            // under every system locale.
            addRenderableWidget(Button.builder(Component.translatable("screen.economia.group." + action.name().toLowerCase(Locale.ROOT)),
                            button -> PacketDistributor.sendToServer(new EconomyActionPayload(action, name.getValue(), "", 0, UUID.randomUUID())))
                    .bounds(x, topPos + 40, 52, 20).build());
            // Each button is 52 wide with a 2-pixel gap, so they start at panel x 8, 62 and 116.
            x += 54;
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        graphics.drawString(font, Component.translatable("screen.economia.group.members").getString(), 8, 66, 0xFF404040);
        // Members are drawn 10 pixels apart from y 78, with no scrolling or clipping.
        for (int i = 0; i < menu.members().size(); i++) graphics.drawString(font, menu.members().get(i), 14, 78 + i * 10, 0xFF404040);
    }
}
