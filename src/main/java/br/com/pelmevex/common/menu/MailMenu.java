package br.com.pelmevex.common.menu;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.money.MoneyStackCalculator;
import br.com.pelmevex.common.network.MailRecipientsPayload;
import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.account.AccountQueryService;
import br.com.pelmevex.server.cash.CashInventoryService;
import br.com.pelmevex.server.commercial.CommercialBlockSqlService;
import br.com.pelmevex.server.config.EconomyServerConfig;
import br.com.pelmevex.server.mail.MailBlockRepository;
import br.com.pelmevex.server.mail.MailInventoryService;
import br.com.pelmevex.server.operation.EconomyOperationService;
import br.com.pelmevex.server.persistence.EconomyDatabase;
import br.com.pelmevex.server.transaction.AccountFinancialService;
import br.com.pelmevex.server.transaction.FinancialOperationResultType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * O correio: 0-17 o envio, 18-35 o que chegou (o dono retira), 36 vazio, 37-42 o pagamento, depois o inventário.
 * O porte, fixado ao abrir o pagamento, fica em cédulas nesta caixa, que dá o troco do que guarda, ou sai da conta do
 * remetente; entrega e pagamento numa transação, uma vez por id de pedido.
 */
public final class MailMenu extends AbstractContainerMenu {
    private static final int SEND = 18;
    private static final int PAYMENT = 37;
    private static final int SENDING = 0;
    private static final int PAYING = 1;
    private static final int CONFIRMING_CHANGE = 2;

    private final CommercialBlockSqlService blocks = new CommercialBlockSqlService();
    private final MailBlockRepository repository = new MailBlockRepository();
    private final SimpleContainer send = new SimpleContainer(SEND);
    private final SimpleContainer received = new SimpleContainer(SEND);
    private final SimpleContainer payment = new SimpleContainer(6);
    private final Level level;
    private final UUID mailboxId;
    private final BlockPos pos;
    private final Block block;
    private final boolean ownerView;
    private boolean named;
    /** The received mail as loaded, so that only what the owner took is saved. */
    private final SimpleContainer opened = new SimpleContainer(SEND);
    private Map<UUID, String> recipients = Map.of();
    private UUID selectedRecipient;
    private int step = SENDING;
    private long postage;
    private String name;
    /** The step, the postage in two halves and the selected recipient's place in the list, kept in step with the client's copy. */
    private final ContainerData state = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> step;
                case 1 -> (int) postage;
                case 2 -> (int) (postage >>> 32);
                default -> new ArrayList<>(recipients.keySet()).indexOf(selectedRecipient);
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> step = value;
                case 1 -> postage = postage & 0xFFFFFFFF00000000L | value & 0xFFFFFFFFL;
                case 2 -> postage = postage & 0xFFFFFFFFL | (long) value << 32;
                default -> selectedRecipient = value < 0 || value >= recipients.size() ? null : new ArrayList<>(recipients.keySet()).get(value);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public MailMenu(int containerId, Inventory inventory, UUID mailboxId, UUID ownerId, String ownerName, String dimension,
            String name, int x, int y, int z, BlockPos pos, Block block, boolean ownerView, boolean named) {
        super(ModMenus.MAIL.get(), containerId);
        this.level = inventory.player.level();
        this.mailboxId = mailboxId;
        this.pos = pos;
        this.block = block;
        this.ownerView = ownerView;
        this.named = named;
        this.name = name;
        for (int slot = 0; slot < PAYMENT + 6; slot++) {
            Container container = slot < SEND ? send : slot < 36 ? received : slot < PAYMENT ? new SimpleContainer(1) : payment;
            addSlot(new MailSlot(container, slot < 36 ? slot % SEND : Math.max(0, slot - PAYMENT), slot, 8 + slot % 9 * 18,
                    18 + slot / 9 * 18));
        }
        for (int slot = 0; slot < 36; slot++) {
            addSlot(new Slot(inventory, (slot + 9) % 36, 8 + slot % 9 * 18, slot < 27 ? 122 + slot / 9 * 18 : 180));
        }
        addDataSlots(state);
        if (mailboxId != null && !level.isClientSide()) load(inventory.player);
    }

    public boolean ownerView() {
        return ownerView;
    }

    /** The mailbox's name, once it has one. */
    public String name() {
        return named ? name : null;
    }

    /** Sending, paying, or confirming the change left to the owner. */
    public int step() {
        return step;
    }

    public Map<UUID, String> recipients() {
        return recipients;
    }

    /** The client's copy takes the mailbox's name, once it has one, and the recipients the server sent. */
    public void acceptRecipients(String sentName, Map<UUID, String> sent) {
        if (!sentName.isEmpty()) {
            named = true;
            name = sentName;
        }
        recipients = sent;
    }

    public UUID selectedRecipientId() {
        return selectedRecipient;
    }

    public long shipmentTotal() {
        return postage;
    }

    /** The owner names a mailbox that has no name yet. */
    public void setInitialName(Player player, String name) {
        if (!ownerView || named || name.isBlank()) return;
        try {
            named = repository.rename(mailboxId, name.trim());
            if (!named) tell(player, "name_taken");
            else {
                this.name = name.trim();
                loadRecipients(player);
            }
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    /** Keeps the mailbox of that name among the player's recipients. */
    public void addRecipient(Player player, String name) {
        try {
            Optional<UUID> mailbox = repository.findByName(name.trim());
            if (mailbox.isEmpty()) tell(player, "unknown_recipient");
            else if (!recipients.containsKey(mailbox.get())) repository.addRecipient(player.getUUID(), mailbox.get());
            loadRecipients(player);
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    public void deleteRecipient(Player player, UUID mailbox) {
        try {
            repository.deleteRecipient(player.getUUID(), mailbox);
            loadRecipients(player);
        } catch (SQLException exception) {
            fail(player, exception);
        }
        if (mailbox.equals(selectedRecipient)) selectedRecipient = null;
    }

    /** One of the player's recipients, other than this mailbox, receives the shipment. */
    public void selectRecipient(UUID mailbox) {
        if (step == SENDING && recipients.containsKey(mailbox) && !mailbox.equals(mailboxId)) selectedRecipient = mailbox;
    }

    /** Fixes the postage of the occupied send slots, which stay as they are until the payment closes. */
    public void openPayment() {
        postage = 0;
        for (int slot = 0; slot < SEND; slot++) {
            postage += send.getItem(slot).isEmpty() ? 0 : EconomyServerConfig.MAIL_POSTAGE_PER_SLOT.get();
        }
        step = PAYING;
    }

    public void closePayment() {
        step = SENDING;
    }

    public void returnToPayment(Player player) {
        if (step == CONFIRMING_CHANGE) step = PAYING;
    }

    /** The send button: it opens the payment, or sends at once when the postage is free. */
    public void sendShipment(Player player) {
        openPayment();
        if (postage == 0) send(player, UUID.randomUUID(), connection -> null);
    }

    /** Change that this mailbox can't give exactly is left to its owner only with {@code changeToOwner}. */
    public void payCash(Player player, UUID requestId, boolean changeToOwner) {
        long paid = 0;
        for (int slot = 0; slot < 6; slot++) {
            paid += MoneyStackCalculator.banknoteValue(payment.getItem(slot)).orElse(0L) * payment.getItem(slot).getCount();
        }
        if (step == SENDING || paid < postage) {
            if (step != SENDING) tell(player, "too_little");
            return;
        }
        // The change comes only from what the owner's view left in this mailbox, none while another's is open.
        if (ownerView) syncState(player);
        long change = paid - postage;
        List<ItemStack> given = new ArrayList<>();
        if (!send(player, requestId, connection -> {
            SimpleContainer box = new SimpleContainer(SEND);
            blocks.loadItems(connection, mailboxId, level.registryAccess(), box);
            for (int slot = 0; slot < 6; slot++) {
                if (!box.addItem(payment.getItem(slot)).isEmpty()) return "full";
            }
            List<ItemStack> back = !ownerView && change > 0 && PlayerShopMenu.OWNER_VIEWS.contains(mailboxId) ? null
                    : new CashInventoryService().takeExactValue(box, change);
            if (back == null && !changeToOwner) return "no_change";
            if (back != null) given.addAll(back);
            blocks.saveItems(connection, mailboxId, level.registryAccess(), box);
            return null;
        })) return;
        for (int slot = 0; slot < 6; slot++) payment.removeItemNoUpdate(slot);
        given.forEach(player.getInventory()::placeItemBackInInventory);
    }

    /** Charges the postage to the sender's active account; with no credit at the bank, both ways charge the balance. */
    public void payCard(Player player, UUID requestId, boolean creditPayment) {
        if (step == SENDING) return;
        try {
            Optional<UUID> account = new AccountQueryService().findActivePlayerAccount(player.getUUID());
            if (account.isEmpty()) tell(player, "card_refused");
            else send(player, requestId, connection -> new AccountFinancialService().move(connection, player.getUUID(),
                    account.get(), null, postage, "postage", "mail-" + requestId).type()
                    == FinancialOperationResultType.COMPLETED ? null : "card_refused");
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    /** Saves what the owner took and reads the received mail and the player's recipients again. */
    public void syncState(Player player) {
        save(player);
        load(player);
        broadcastChanges();
    }

    /** Quick moves move nothing: stacks go in and out by hand. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        save(player);
        if (ownerView && mailboxId != null) PlayerShopMenu.OWNER_VIEWS.remove(mailboxId);
        clearContainer(player, send);
        clearContainer(player, payment);
    }

    /**
     * Delivers the send slots to the selected recipient, then takes the postage with {@code pay}, which answers null or
     * the message of its refusal; a full destination refuses before any money moves.
     */
    private boolean send(Player player, UUID requestId, EconomyDatabase.Transaction<String> pay) {
        String outcome;
        try {
            outcome = selectedRecipient == null || send.isEmpty() ? "no_shipment" : EconomyDatabase.inTransaction(connection -> {
                if (!new EconomyOperationService().record(connection, requestId)) return "";
                SimpleContainer box = new SimpleContainer(SEND);
                blocks.loadItems(connection, selectedRecipient, level.registryAccess(), box);
                for (int slot = 0; slot < SEND; slot++) {
                    if (!box.addItem(send.getItem(slot)).isEmpty()) return "full";
                }
                String refusal = pay.run(connection);
                if (refusal == null) blocks.saveItems(connection, selectedRecipient, level.registryAccess(), box);
                return refusal;
            });
        } catch (SQLException exception) {
            fail(player, exception);
            return false;
        }
        if (outcome != null) {
            if (outcome.equals("no_change")) step = CONFIRMING_CHANGE;
            if (!outcome.isEmpty()) tell(player, outcome);
            return false;
        }
        for (int slot = 0; slot < SEND; slot++) send.removeItemNoUpdate(slot);
        step = SENDING;
        tell(player, "sent");
        if (ownerView) syncState(player);
        return true;
    }

    private void load(Player player) {
        try {
            loadRecipients(player);
            if (!ownerView) return;
            PlayerShopMenu.OWNER_VIEWS.add(mailboxId);
            SimpleContainer stored = new MailInventoryService().loadReceived(mailboxId, level.registryAccess());
            for (int slot = 0; slot < SEND; slot++) {
                received.setItem(slot, stored.getItem(slot));
                opened.setItem(slot, stored.getItem(slot).copy());
            }
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    /** Reads the player's recipients and sends them, with the mailbox's name, to the client's copy. */
    private void loadRecipients(Player player) throws SQLException {
        recipients = repository.recipients(player.getUUID());
        if (player instanceof ServerPlayer serverPlayer) PacketDistributor.sendToPlayer(serverPlayer, new MailRecipientsPayload(containerId, named ? name : "", recipients));
    }

    private void save(Player player) {
        if (!ownerView || mailboxId == null) return;
        try {
            new MailInventoryService().saveReceivedRemovals(mailboxId, opened, received, level.registryAccess());
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    private void fail(Player player, SQLException exception) {
        PelmeVex.LOGGER.error("Falha no banco de dados do correio {}", mailboxId, exception);
        tell(player, "error");
    }

    private static void tell(Player player, String key) {
        player.displayClientMessage(Component.translatable("mail.economia." + key), true);
    }

    private final class MailSlot extends Slot {
        private final int menuSlot;

        MailSlot(Container container, int index, int menuSlot, int x, int y) {
            super(container, index, x, y);
            this.menuSlot = menuSlot;
        }

        @Override
        public boolean mayPickup(Player player) {
            return menuSlot < SEND ? step == SENDING : menuSlot < 36 ? ownerView : menuSlot >= PAYMENT;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return menuSlot < SEND ? step == SENDING : menuSlot >= PAYMENT && MoneyStackCalculator.banknoteValue(stack).isPresent();
        }
    }
}
