package br.com.pelmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.common.block.CommercialBlockType;
import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.network.MailActionPayload;
import br.com.pelmevex.common.network.MailActionPayload.Action;
import br.com.pelmevex.registry.ModBlocks;
import br.com.pelmevex.server.account.AccountQueryService;
import br.com.pelmevex.server.account.AccountService;
import br.com.pelmevex.server.account.BankServerIdentityService;
import br.com.pelmevex.server.account.CreateAccountResultType;
import br.com.pelmevex.server.commercial.CommercialBlockSqlService;
import br.com.pelmevex.server.mail.MailBlockRepository;
import br.com.pelmevex.server.mail.MailInventoryService;
import br.com.pelmevex.server.persistence.EconomyDatabase;
import br.com.pelmevex.server.security.PasswordService;
import br.com.pelmevex.server.transaction.AccountFinancialService;

import com.mojang.authlib.GameProfile;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** What no game test reaches: the server identity, the stored password, card postage and recipients. */
class BankMailJobsTest {
    private final GameTestServer server = GameTestServer.running();
    private final ServerLevel level = server.overworld();
    private final BlockPos pos = new BlockPos((int) (Math.random() * 1000) + 6000, -60, 6000);
    private final ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "mail"));
    private final AccountService accounts = new AccountService(new PasswordService());
    private final MailBlockRepository repository = new MailBlockRepository();
    private final String id = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void theServerIdentityIsCreatedOnceAndKeptAcrossARestart() throws Exception {
        UUID identity = BankServerIdentityService.INSTANCE.current();
        server.stopServer();
        server.start();
        assertEquals(identity, BankServerIdentityService.INSTANCE.current());
    }

    @Test
    void anAccountStartsPendingWithASaltedHashAndATakenUsernameIsRefused() throws Exception {
        UUID account = accounts.createPlayerAccount(UUID.randomUUID(), id, id, "segredo".toCharArray(), UUID.randomUUID()).accountId();
        try (Connection connection = EconomyDatabase.getConnection()) {
            ResultSet row = EconomyDatabase.prepare(connection, "SELECT password_hash, status FROM economy_accounts WHERE id = ?",
                    account.toString()).executeQuery();
            assertTrue(row.next() && new PasswordService().matches("segredo".toCharArray(), row.getString(1))
                    && !new PasswordService().matches("outro".toCharArray(), row.getString(1)) && !row.getString(1).contains("segredo"));
            assertEquals("PENDING", row.getString(2));
        }
        assertEquals(CreateAccountResultType.USERNAME_TAKEN,
                accounts.createPlayerAccount(UUID.randomUUID(), id, "x", "x".toCharArray(), UUID.randomUUID()).type());
    }

    @Test
    void theMailPayloadFindsARenamedMailboxPaysByCardOnceAndUnselectsADeletedRecipient() throws Exception {
        UUID destination = openMailbox();
        handle(Action.SET_NAME, "origem " + id, null);
        assertTrue(!repository.rename(destination, "origem " + id) && repository.rename(destination, "novo " + id));
        assertTrue(repository.findByName("destino " + id).isEmpty());
        UUID account = accounts.createPlayerAccount(player.getUUID(), id, id, "x".toCharArray(), UUID.randomUUID()).accountId();
        accounts.activatePendingAccount(account);
        new AccountFinancialService().deposit(player.getUUID(), account, 100, "teste-" + id);
        handle(Action.ADD_RECIPIENT, "novo " + id, null);
        handle(Action.SELECT_RECIPIENT, "", destination);
        player.containerMenu.getSlot(0).set(new ItemStack(Items.DIAMOND, 2));
        handle(Action.OPEN_PAYMENT, "", null);
        UUID click = UUID.randomUUID();
        handle(Action.PAY_CARD, "", click);
        handle(Action.PAY_CARD, "", click);
        MailMenu menu = (MailMenu) player.containerMenu;
        assertEquals(100 - menu.shipmentTotal(), new AccountQueryService().findBalanceSummary(account).orElseThrow().balance());
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 2),
                new MailInventoryService().loadReceived(destination, level.registryAccess()).getItem(0)));

        handle(Action.DELETE_RECIPIENT, "", destination);
        handle(Action.SELECT_RECIPIENT, "", destination);
        assertNull(menu.selectedRecipientId());
        assertTrue(repository.recipients(player.getUUID()).isEmpty());
    }

    /** Opens the player's new unnamed mailbox; the destination it gives back is named "destino <id>". */
    private UUID openMailbox() throws Exception {
        level.setBlock(pos, ModBlocks.MAIL.get().defaultBlockState(), 3);
        player.moveTo(pos.getX(), pos.getY(), pos.getZ());
        UUID origin = UUID.randomUUID();
        UUID destination = UUID.randomUUID();
        for (UUID mailbox : new UUID[]{origin, destination}) {
            new CommercialBlockSqlService().registerPlacedBlock(mailbox, CommercialBlockType.MAIL, player.getUUID(), player.getUUID(),
                    level.dimension().location(), pos);
        }
        repository.rename(destination, "destino " + id);
        player.openMenu(new SimpleMenuProvider((containerId, inventory, opener) -> new MailMenu(containerId, inventory, origin,
                player.getUUID(), null, "minecraft:overworld", null, 0, 0, 0, pos, ModBlocks.MAIL.get(), true, false), null));
        return destination;
    }

    /** Sends the action through the registered codec and handler; the id is the target or the request. */
    @SuppressWarnings("unchecked")
    private void handle(Action action, String text, UUID id) {
        var registration = (PayloadRegistrar.Registration<MailActionPayload>) PayloadRegistrar.TO_SERVER.get(MailActionPayload.TYPE);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        UUID given = id == null ? UUID.randomUUID() : id;
        registration.codec().encode(buffer, new MailActionPayload(action, text, given, given, false));
        registration.handler().handle(registration.codec().decode(buffer), () -> player);
    }
}
