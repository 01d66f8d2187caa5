// Stand-in for Minecraft's AbstractContainerScreen: a menu's image in the middle of the window, its slots
// drawn as squares (an item as a plain square in a colour of its own, with its count), and clicks on a slot
// sent to the server's menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title.getString(), titleLabelX, titleLabelY, 0xFF404040);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        for (Slot slot : menu.slots) {
            graphics.fill(slot.x - 1, slot.y - 1, slot.x + 17, slot.y + 17, 0xFF373737);
            graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0xFF8B8B8B);
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;
            graphics.fill(slot.x + 2, slot.y + 2, slot.x + 14, slot.y + 14, 0xFF000000 | BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode());
            if (stack.getCount() > 1) graphics.drawString(font, String.valueOf(stack.getCount()), slot.x + 9, slot.y + 8, 0xFFFFFFFF);
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    /** A click on a widget goes to it; one on a slot is sent to the server's menu. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (x >= 0 && x < 16 && y >= 0 && y < 16) {
                minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, button, ClickType.PICKUP, minecraft.player);
                return true;
            }
        }
        return false;
    }

    /** Closing the screen closes the menu on both sides. */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
