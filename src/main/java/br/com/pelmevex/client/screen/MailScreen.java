/*
 * Draws a mailbox and a control column to its right, whose layout depends on the menu's state:
 * whether the box is named, the recipient list, the selected recipient and the payment step. After
 * each layout, a text snapshot of that state is kept. Every frame, the snapshot is compared with
 * the current state, and the controls are rebuilt on a change while keeping what was typed. Every
 * button sends a MailActionPayload with a new request id, and the first layout also sends a
 * REFRESH so the server replies with the recipients.
 */
package br.com.pelmevex.client.screen;

import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.network.MailActionPayload;
import br.com.pelmevex.common.network.MailActionPayload.Action;

import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The mailbox: send slots, the received mail (the owner's view), the payment slots, and beside them the
 * naming of an unnamed mailbox, the recipients to add, choose or delete, and the buttons of the current
 * step. The controls are laid out again whenever the step, the recipients or the choice change.
 */
public final class MailScreen extends AbstractContainerScreen<MailMenu> {
    private static final UUID NONE = new UUID(0L, 0L);

    private EditBox name;
    private EditBox recipient;
    /**
     * Empty only before the first layout, which is how init knows to request the recipients.
     */
    private String laidOut = "";

    public MailScreen(MailMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageHeight = 204;
    }

    @Override
    protected void init() {
        super.init();
        int x = leftPos + imageWidth + 4;
        int y = topPos;
        // The naming row appears only for the owner while the mailbox has no name. Every row below
        // it shifts down 20 pixels when it is present.
        if (menu.ownerView() && menu.name() == null) {
            name = addRenderableWidget(new EditBox(font, x, y, 80, 16, Component.translatable("screen.economia.mail.name")));
            button("set_name", x + 82, y, 38, Action.SET_NAME, () -> name.getValue(), NONE);
            y += 20;
        }
        recipient = addRenderableWidget(new EditBox(font, x, y, 80, 16, Component.translatable("screen.economia.mail.recipient")));
        button("add", x + 82, y, 38, Action.ADD_RECIPIENT, () -> recipient.getValue(), NONE);
        for (Map.Entry<UUID, String> entry : menu.recipients().entrySet()) {
            y += 18;
            // A "> " prefix marks the selected recipient; each row selects on click, and its small
            // button deletes that entry.
            String shown = (entry.getKey().equals(menu.selectedRecipientId()) ? "> " : "") + entry.getValue();
            addRenderableWidget(Button.builder(Component.literal(shown), b -> send(Action.SELECT_RECIPIENT, "", entry.getKey()))
                    .bounds(x, y, 100, 16).build());
            button("delete", x + 102, y, 18, Action.DELETE_RECIPIENT, () -> "", entry.getKey());
        }
        // The step buttons are anchored 60 pixels above the panel's bottom, at panel y 144,
        // however many recipient rows there are.
        y = topPos + imageHeight - 60;
        // Step 0 offers send and payment, step 1 the payment methods, and any other step confirms
        // the change or returns to payment.
        switch (menu.step()) {
            case 0 -> {
                button("send", x, y, 58, Action.SEND, () -> "", NONE);
                button("open_payment", x + 62, y, 58, Action.OPEN_PAYMENT, () -> "", NONE);
            }
            case 1 -> {
                button("pay_cash", x, y, 58, Action.PAY_CASH, () -> "", NONE);
                button("pay_card", x + 62, y, 58, Action.PAY_CARD, () -> "", NONE);
                button("close_payment", x, y + 20, 58, Action.CLOSE_PAYMENT, () -> "", NONE);
            }
            default -> {
                button("confirm_change", x, y, 120, Action.CONFIRM_CHANGE_TO_OWNER, () -> "", NONE);
                button("return_to_payment", x, y + 20, 58, Action.RETURN_TO_PAYMENT, () -> "", NONE);
            }
        }
        // Refresh shares the second row in every step; in step 1 it sits beside close_payment.
        button("refresh", x + 62, y + 20, 58, Action.REFRESH, () -> "", NONE);
        // The old snapshot is read before being replaced, so the check below still sees whether
        // this is the first layout.
        String previous = laidOut;
        laidOut = state();
        // The first layout asks the server for the recipients.
        if (previous.isEmpty()) send(Action.REFRESH, "", NONE);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // init(minecraft, width, height) clears all widgets and runs init again, which creates new
        // boxes; so the typed text is saved first and restored afterwards.
        if (!laidOut.equals(state())) {
            String typedName = name == null ? "" : name.getValue();
            String typedRecipient = recipient.getValue();
            init(minecraft, width, height);
            if (name != null) name.setValue(typedName);
            recipient.setValue(typedRecipient);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private String state() {
        // Any change in the step, the recipients map's text, the selection or the name makes this
        // string differ and triggers a new layout.
        return menu.step() + " " + menu.recipients() + " " + menu.selectedRecipientId() + " " + menu.name();
    }

    private void button(String key, int x, int y, int width, Action action, Supplier<String> text, UUID target) {
        addRenderableWidget(Button.builder(Component.translatable("screen.economia.mail." + key), b -> send(action, text.get(), target))
                .bounds(x, y, width, 16).build());
    }

    private void send(Action action, String text, UUID target) {
        PacketDistributor.sendToServer(new MailActionPayload(action, text, target, UUID.randomUUID(), false));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title.getString() + (menu.name() == null ? "" : ": " + menu.name()), titleLabelX, titleLabelY, 0xFF404040);
        // Postage is shown in every step except the first, using the shipment total the menu
        // holds.
        if (menu.step() != 0) {
            graphics.drawString(font, Component.translatable("screen.economia.mail.postage", menu.shipmentTotal()).getString(), 8, 110, 0xFF404040);
        }
    }
}
