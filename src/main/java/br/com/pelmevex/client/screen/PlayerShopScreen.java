package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.PlayerShopMenu;
import br.com.pelmevex.common.network.ShopActionPayload;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A shop's slots with its terms under them, and a column of controls beside them: the owner sets the
 * price, the quantity and whether the shop trades, and saves; a customer picks a quantity, may leave
 * the change that can't be given to the owner, and trades. Each trade goes with a fresh request id.
 */
public abstract class PlayerShopScreen<M extends PlayerShopMenu> extends AbstractContainerScreen<M> {
    private EditBox price;
    private EditBox quantity;
    private boolean toggle;

    protected PlayerShopScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageHeight = 186;
    }

    @Override
    protected void init() {
        super.init();
        int x = leftPos + imageWidth + 4;
        boolean owner = menu.ownerView();
        toggle = owner && menu.active();
        if (owner) price = addRenderableWidget(new EditBox(font, x, topPos + 18, 100, 16, Component.translatable("screen.economia.shop.price")));
        quantity = addRenderableWidget(new EditBox(font, x, topPos + 38, 100, 16, Component.translatable("screen.economia.shop.quantity")));
        addRenderableWidget(Button.builder(toggleLabel(), button -> {
            toggle = !toggle;
            button.setMessage(toggleLabel());
        }).bounds(x, topPos + 58, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable(owner ? "screen.economia.shop.save" : "screen.economia.shop.trade"),
                button -> PacketDistributor.sendToServer(owner
                        ? new ShopActionPayload(ShopActionPayload.Action.SAVE_CONFIG, number(price), (int) number(quantity), toggle, UUID.randomUUID())
                        : new ShopActionPayload(ShopActionPayload.Action.TRADE, 0, (int) number(quantity), toggle, UUID.randomUUID())))
                .bounds(x, topPos + 82, 100, 20).build());
    }

    private Component toggleLabel() {
        return Component.translatable("screen.economia.shop." + (menu.ownerView() ? "active_" : "change_to_owner_") + toggle);
    }

    /** What the box holds as a number; 0, which the server refuses, when it holds none. */
    private static long number(EditBox box) {
        try {
            return Long.parseLong(box.getValue().trim());
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        graphics.drawString(font, Component.translatable(menu.active() ? "screen.economia.shop.terms" : "screen.economia.shop.closed",
                menu.price(), menu.quantity(), menu.availableStock()).getString(), 8, 92, 0xFF404040);
    }
}
