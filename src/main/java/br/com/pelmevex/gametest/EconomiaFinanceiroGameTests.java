/*
 * Drives the economy mod's real services, menus and event handlers inside game tests, backed by
 * the live economy database, and checks balances, banknotes in inventories, menu slot contents and
 * whether events were cancelled. Each test builds its own accounts, shops, mailboxes or claim rows
 * under random UUIDs and fake players with fixed names, so runs share nothing through the
 * database. The helpers at the bottom create activated accounts and sessions, register commercial
 * blocks, configure sell shops and mailbox pairs, and total cash or items over menu slot ranges.
 * Every failed check, including any SQLException that is caught, ends as a
 * GameTestAssertException, and helper.succeed is reached only after every check has passed.
 */
package br.com.pelmevex.gametest;

import br.com.pelmevex.common.block.ClaimAnchorBlock;
import br.com.pelmevex.common.block.CommercialBlockType;
import br.com.pelmevex.common.claim.ClaimRecord;
import br.com.pelmevex.common.menu.BuyShopMenu;
import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.menu.SellShopMenu;
import br.com.pelmevex.common.money.MoneyStackCalculator;
import br.com.pelmevex.registry.ModBlocks;
import br.com.pelmevex.registry.ModItems;
import br.com.pelmevex.server.account.AccountQueryService;
import br.com.pelmevex.server.account.AccountService;
import br.com.pelmevex.server.account.BankServerIdentityService;
import br.com.pelmevex.server.account.CreateAccountResult;
import br.com.pelmevex.server.account.CreateAccountResultType;
import br.com.pelmevex.server.cash.CashAccountOperationResult;
import br.com.pelmevex.server.cash.CashAccountOperationResultType;
import br.com.pelmevex.server.cash.CashAccountOperationService;
import br.com.pelmevex.server.cash.CashInventoryService;
import br.com.pelmevex.server.claim.ClaimLookupCache;
import br.com.pelmevex.server.claim.ClaimPermissionService;
import br.com.pelmevex.server.commercial.CommercialBlockSqlService;
import br.com.pelmevex.server.event.ClaimBlockEvents;
import br.com.pelmevex.server.event.ClaimEntityProtectionEvents;
import br.com.pelmevex.server.mail.MailBlockRepository;
import br.com.pelmevex.server.mail.MailInventoryService;
import br.com.pelmevex.server.operation.EconomyOperationService;
import br.com.pelmevex.server.persistence.EconomyDatabase;
import br.com.pelmevex.server.persistence.EconomyDatabaseState;
import br.com.pelmevex.server.security.PasswordService;
import br.com.pelmevex.server.session.BankSession;
import br.com.pelmevex.server.transaction.AccountFinancialService;
import br.com.pelmevex.server.transaction.FinancialOperationResultType;

import com.mojang.authlib.GameProfile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Cenários de jogo para o fluxo financeiro: transferências e saques contra o saldo,
 * depósito e saque de cédulas no caixa eletrônico, lojas de venda e de compra,
 * correio pago e a proteção de blocos e entidades em claims.
 */
@GameTestHolder("economia")
@PrefixGameTestTemplate(false)
public final class EconomiaFinanceiroGameTests {

    /**
     * Only static test methods live here, so the class is never instantiated.
     */
    private EconomiaFinanceiroGameTests() {
    }

    /** Ação de teste que pode lançar SQLException. */
    @FunctionalInterface
    private interface SqlAction {
        /**
         * Unlike Runnable, this may throw SQLException, so requireThrows can take lambdas that
         * call the database-backed services directly.
         */
        void run() throws SQLException;
    }

    /**
     * Covers idempotency keys: replaying a key with the same amount gives DUPLICATE_COMPLETED,
     * replaying it with a changed amount gives IDEMPOTENCY_CONFLICT, and overdrafts are refused.
     * The balances are read back after every step.
     */
    @GameTest(template = "empty", timeoutTicks = 100, batch = "economia_conta")
    public static void transfersMoveMoneyOnceAndNeverOverdraw(GameTestHelper helper) {
        requireDatabase();
        AccountFinancialService bank = new AccountFinancialService();
        try {
            // Both accounts are new, so the expected balances below count from zero.
            UUID a = newAccount("transf_a");
            UUID b = newAccount("transf_b");
            // The acting player is a random UUID that belongs to neither account.
            UUID actor = UUID.randomUUID();
            // This key is kept so the first deposit can be replayed after the account is emptied.
            String depositKey = key("dep");

            require(bank.deposit(actor, a, 100L, depositKey).type()
                    == FinancialOperationResultType.COMPLETED, "Deposit of 100 failed");
            String transferKey = key("tr");
            require(bank.transfer(actor, a, b, 30L, null, transferKey).type()
                    == FinancialOperationResultType.COMPLETED, "Transfer of 30 failed");
            // 100 deposited minus 30 sent leaves 70 in a and 30 in b.
            requireBalances(a, 70L, b, 30L, "after transferring 30");

            // Repetir exatamente a mesma transferencia e reconhecido como ja concluido...
            require(bank.transfer(actor, a, b, 30L, null, transferKey).type()
                            == FinancialOperationResultType.DUPLICATE_COMPLETED,
                    "Repeating the same transfer must be recognised as already done");
            // Unchanged balances show that the duplicate moved no money.
            requireBalances(a, 70L, b, 30L, "after repeating the transfer");
            // ...e a mesma chave com outro valor e recusada,
            // mesmo tendo saldo suficiente para executar de verdade.
            require(bank.transfer(actor, a, b, 31L, null, transferKey).type()
                            == FinancialOperationResultType.IDEMPOTENCY_CONFLICT,
                    "The same request with another amount must be refused");
            // A conflict must not move money either, even though 31 fits in the balance of 70.
            requireBalances(a, 70L, b, 30L, "after a changed replay");

            // A fresh key makes this a real attempt, so the balance check decides the result. 71
            // is one more than the 70 held.
            require(bank.transfer(actor, a, b, 71L, null, key("tr")).type()
                            == FinancialOperationResultType.INSUFFICIENT_BALANCE,
                    "Transferring more than the balance must be refused");
            require(bank.withdraw(actor, a, 71L, key("wd")).type()
                            == FinancialOperationResultType.INSUFFICIENT_BALANCE,
                    "Withdrawing more than the balance must be refused");
            // Both refusals left the balances where they were.
            requireBalances(a, 70L, b, 30L, "after refused overdrafts");

            // Withdrawing the whole 70 leaves a at exactly 0, the edge of the balance rule.
            require(bank.withdraw(actor, a, 70L, key("wd")).type()
                    == FinancialOperationResultType.COMPLETED, "Withdrawing all 70 failed");
            // Repetir o depósito original NÃO pode depositar de novo.
            require(bank.deposit(actor, a, 100L, depositKey).type()
                            == FinancialOperationResultType.DUPLICATE_COMPLETED,
                    "Repeating the first deposit must not deposit again");
            // If the replay had deposited again, a would show 100 here instead of 0.
            requireBalances(a, 0L, b, 30L, "after withdrawing everything and a repeated deposit");

            // Valores invalidos devem lancar IllegalArgumentException.
            requireThrows(() -> bank.transfer(actor, b, a, 0L, null, key("tr")),
                    "A transfer of 0 must be rejected");
            requireThrows(() -> bank.deposit(actor, a, -5L, key("dep")),
                    "A negative deposit must be rejected");
            // Confirms that the rejected calls changed no balance before they threw.
            requireBalances(a, 0L, b, 30L, "after invalid amounts");
        } catch (SQLException e) {
            // SQLException is turned into a test failure that carries its message.
            throw new GameTestAssertException("Database error: " + e.getMessage());
        }
        helper.succeed();
    }

    /**
     * Checks that notes handed to or taken by the ATM always match the change in the account
     * balance, including replays, refusals and a full inventory.
     */
    @GameTest(template = "empty", timeoutTicks = 100, batch = "economia_caixa_eletronico")
    public static void atmDepositsAndWithdrawalsKeepNotesAndBalanceEqual(GameTestHelper helper) {
        requireDatabase();
        ServerLevel level = helper.getLevel();
        // The name yields the same UUID every run, so the inventory is cleared to drop notes left
        // by an earlier run.
        FakePlayer player = fakePlayer(level, "economia_atm_cliente");
        player.getInventory().clearContent();
        CashInventoryService cash = new CashInventoryService();
        // The ATM combines the inventory cash service with the same account and operation services
        // used elsewhere in these tests.
        CashAccountOperationService atm = new CashAccountOperationService(
                cash, new AccountFinancialService(), new EconomyOperationService());
        try {
            // The session ties the fake player to a newly created account with a zero balance.
            BankSession session = session(player.getUUID(), newAccount("atm"));

            // At this point the inventory holds no notes, so there is nothing to deposit.
            require(atm.depositAll(player, session, key("atm")).type()
                            == CashAccountOperationResultType.NO_MONEY,
                    "Depositing with no notes must say there is no money");

            // Notes worth 100 + 2 × 20 + 5 = 145 are added, the amount the deposit must credit.
            player.getInventory().add(new ItemStack(ModItems.BANKNOTE_100.get(), 1));
            player.getInventory().add(new ItemStack(ModItems.BANKNOTE_20.get(), 2));
            player.getInventory().add(new ItemStack(ModItems.BANKNOTE_5.get(), 1));

            CashAccountOperationResult deposit = atm.depositAll(player, session, key("atm"));
            require(deposit.type() == CashAccountOperationResultType.COMPLETED
                            && deposit.amount() == 145L,
                    "Depositing 145 in notes must credit 145, got " + deposit);
            // O inventario fica sem NENHUMA cedula.
            require(cash.totalBanknotes(player) == 0L,
                    "The deposited notes must leave the inventory");
            // The credited balance must equal the value of the notes taken.
            requireBalance(session.accountId(), 145L, "after depositing 145");

            // Saque: recebe cedulas e o saldo cai na mesma medida.
            String withdrawKey = key("atm");
            // After this, 145 − 37 leaves 108 in the account.
            require(atm.withdraw(player, session, 37L, withdrawKey).type()
                            == CashAccountOperationResultType.COMPLETED,
                    "Withdrawing 37 failed");
            // The paid-out notes must add up to exactly the amount requested, whatever notes are
            // used to make it.
            require(cash.totalBanknotes(player) == 37L,
                    "Withdrawing 37 must give notes worth 37, got "
                            + cash.totalBanknotes(player));
            requireBalance(session.accountId(), 108L, "after withdrawing 37");

            // Idempotencia do saque: a mesma chave nao entrega cedulas em dobro.
            atm.withdraw(player, session, 37L, withdrawKey);
            // The replay's result type is not checked. Only the unchanged note total and balance
            // count.
            require(cash.totalBanknotes(player) == 37L,
                    "Repeating the withdrawal must not give more notes, got "
                            + cash.totalBanknotes(player));
            // Still 108, so the replay did not debit the account again.
            requireBalance(session.accountId(), 108L, "after repeating the withdrawal");

            // Sem saldo: recusa sem entregar cedulas.
            require(atm.withdraw(player, session, 1000L, key("atm")).type()
                            == CashAccountOperationResultType.INSUFFICIENT_BALANCE,
                    "Withdrawing more than the balance must be refused");
            // Still 37 in notes, the amount from the earlier withdrawal.
            require(cash.totalBanknotes(player) == 37L,
                    "A refused withdrawal must not give notes");

            // Sem espaco suficiente: o saque nao perde nada. Enche o inventario
            // do jogador para a entrega nao caber.
            player.getInventory().clearContent();
            // Slots 0 to 35 get full stacks of dirt, leaving those slots no room for the notes a
            // withdrawal would hand out.
            for (int slot = 0; slot < 36; slot++) {
                player.getInventory().setItem(slot, new ItemStack(Items.DIRT, 64));
            }
            require(atm.withdraw(player, session, 10L, key("atm")).type()
                            == CashAccountOperationResultType.INSUFFICIENT_INVENTORY_SPACE,
                    "A full inventory must refuse the withdrawal");
            // The balance stays 108, so a refusal for lack of space does not debit the account.
            requireBalance(session.accountId(), 108L, "after a withdrawal refused for lack of space");
        } catch (SQLException e) {
            throw new GameTestAssertException("Database error: " + e.getMessage());
        } finally {
            // Runs whether the test passes or fails, so the fixed-name player keeps no items.
            player.getInventory().clearContent();
        }
        helper.succeed();
    }

    /**
     * A customer pays two notes of 10 for a diamond priced 10 and the same click ID is sent twice.
     * One diamond must be bought, one note spent, and the 10 must end up in the shop's cash
     * reserve.
     */
    @GameTest(template = "empty", timeoutTicks = 100, batch = "economia_loja_venda")
    public static void aSellShopKeepsThePaymentAndARepeatedClickBuysOnce(GameTestHelper helper) {
        requireDatabase();
        ServerLevel level = helper.getLevel();
        // The database record needs world coordinates, while setBlock takes coordinates relative
        // to the test structure.
        BlockPos shopPos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.setBlock(new BlockPos(1, 1, 1), ModBlocks.SELL_SHOP.get());

        FakePlayer owner = fakePlayer(level, "economia_venda_dono");
        FakePlayer customer = fakePlayer(level, "economia_venda_cliente");
        owner.getInventory().clearContent();
        customer.getInventory().clearContent();
        // The shop row is persisted before any menu is opened on it.
        UUID shop = registerShop(level, shopPos, CommercialBlockType.SELL_SHOP, owner);

        // 3 diamantes na loja, preco 10.
        openSellShop(owner, shop, shopPos, 10L, new ItemStack(Items.DIAMOND, 3));

        // The customer's view passes false as the last argument, where menus opened for the owner
        // pass true.
        SellShopMenu menu = new SellShopMenu(2, customer.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.SELL_SHOP.get(), false);
        // Duas cedulas de 10 no pagamento e o mesmo clique enviado duas vezes.
        menu.getSlot(2).set(new ItemStack(ModItems.BANKNOTE_10.get(), 2));
        // Both trades reuse one click UUID, so the second must be taken as the same request.
        // Expected outcome: 3 − 1 = 2 diamonds in stock, 20 − 10 = 10 left with the customer, 10
        // in the reserve.
        UUID click = UUID.randomUUID();
        menu.trade(customer, click, 1, false);
        menu.trade(customer, click, 1, false);
        // The menu is closed before the customer's inventory is counted below.
        menu.removed(customer);

        // O lojista reabre a loja para conferir estoque e caixa.
        SellShopMenu reopened = new SellShopMenu(3, owner.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.SELL_SHOP.get(), true);
        // The owner reopens the shop to read stock and reserve as the shop holds them.
        int stock = reopened.availableStock();
        // Slots 12 to 20 are read as the cash reserve, the same range where the buy-shop owner
        // puts money.
        long reserve = cashIn(reopened, 12, 21);
        reopened.removed(owner);

        int diamonds = customer.getInventory().countItem(Items.DIAMOND);
        long notes = new CashInventoryService().totalBanknotes(customer);
        // Both inventories are cleared before the checks, so a failing check leaves nothing
        // behind.
        customer.getInventory().clearContent();
        owner.getInventory().clearContent();
        require(diamonds == 1, "The same click twice must buy one diamond, bought " + diamonds);
        require(notes == 10L, "Only one note of 10 must be spent, the customer kept " + notes);
        require(stock == 2, "One diamond must leave the stock of 3, " + stock + " left");
        // Os 10 pagos ficam na reserva de caixa da loja.
        require(reserve == 10L, "The shop's cash reserve must hold the 10 paid, it holds " + reserve);
        helper.succeed();
    }

    /**
     * Two emeralds at 7 and an empty reserve: paying with a note of 10 needs 3 in change, which
     * the shop cannot give, so the trade must be refused and nothing may move.
     */
    @GameTest(template = "empty", timeoutTicks = 100, batch = "economia_loja_troco")
    public static void aSellShopWithoutChangeRefusesAndTakesNothing(GameTestHelper helper) {
        requireDatabase();
        ServerLevel level = helper.getLevel();
        BlockPos shopPos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.setBlock(new BlockPos(1, 1, 1), ModBlocks.SELL_SHOP.get());

        FakePlayer owner = fakePlayer(level, "economia_troco_dono");
        FakePlayer customer = fakePlayer(level, "economia_troco_cliente");
        owner.getInventory().clearContent();
        customer.getInventory().clearContent();
        UUID shop = registerShop(level, shopPos, CommercialBlockType.SELL_SHOP, owner);

        // 2 esmeraldas a 7 e caixa vazio: nao ha troco para uma cedula de 10.
        openSellShop(owner, shop, shopPos, 7L, new ItemStack(Items.EMERALD, 2));

        SellShopMenu menu = new SellShopMenu(2, customer.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.SELL_SHOP.get(), false);
        menu.getSlot(2).set(new ItemStack(ModItems.BANKNOTE_10.get(), 1));
        // A fresh click UUID makes this a single, non-duplicated attempt.
        menu.trade(customer, UUID.randomUUID(), 1, false);
        // The checks below expect the refused note back in the customer's inventory once the menu
        // is closed.
        menu.removed(customer);

        SellShopMenu reopened = new SellShopMenu(3, owner.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.SELL_SHOP.get(), true);
        int stock = reopened.availableStock();
        long reserve = cashIn(reopened, 12, 21);
        reopened.removed(owner);

        int emeralds = customer.getInventory().countItem(Items.EMERALD);
        long notes = new CashInventoryService().totalBanknotes(customer);
        customer.getInventory().clearContent();
        owner.getInventory().clearContent();
        require(emeralds == 0, "Without change the purchase must be refused, the customer got "
                + emeralds + " emerald(s)");
        // The note still worth 10 shows the payment was returned in full.
        require(notes == 10L, "The customer's note of 10 must come back, kept " + notes);
        // A recusa nao toca em estoque nem em caixa.
        require(stock == 2 && reserve == 0L,
                "The shop must be untouched, stock " + stock + " reserve " + reserve);
        helper.succeed();
    }

    /**
     * The buy shop pays customers from its own reserve. With 10 in it, the first diamond sold is
     * paid and the second is refused, so the diamond stays with the customer.
     */
    @GameTest(template = "empty", timeoutTicks = 100, batch = "economia_loja_compra")
    public static void aBuyShopPaysFromItsReserveAndRefusesWhenEmpty(GameTestHelper helper) {
        requireDatabase();
        ServerLevel level = helper.getLevel();
        BlockPos shopPos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.setBlock(new BlockPos(1, 1, 1), ModBlocks.BUY_SHOP.get());

        FakePlayer owner = fakePlayer(level, "economia_compra_dono");
        FakePlayer customer = fakePlayer(level, "economia_compra_cliente");
        owner.getInventory().clearContent();
        customer.getInventory().clearContent();
        UUID shop = registerShop(level, shopPos, CommercialBlockType.BUY_SHOP, owner);

        // Reserva com apenas 10 e quer comprar diamantes a 10 (lote de 5).
        BuyShopMenu ownerMenu = new BuyShopMenu(1, owner.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.BUY_SHOP.get(), true);
        // The reference item tells the shop which item it buys.
        ownerMenu.setBuyReferenceFromClient(owner, new ItemStack(Items.DIAMOND));
        // One note of 10 goes into slot 12, the first slot of the reserve range.
        ownerMenu.getSlot(12).set(new ItemStack(ModItems.BANKNOTE_10.get(), 1));
        // Price 10, a lot size of 5, and true so the shop is switched on, which the active check
        // below requires.
        ownerMenu.saveOwnerConfig(owner, 10L, 5, true);
        require(ownerMenu.active(), "The buying shop must open with 10 in its reserve");
        // The owner's menu is closed before the customer opens the shop.
        ownerMenu.removed(owner);

        BuyShopMenu menu = new BuyShopMenu(2, customer.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.BUY_SHOP.get(), false);
        // The customer offers two diamonds in slot 3, one more than the reserve can pay for.
        menu.getSlot(3).set(new ItemStack(Items.DIAMOND, 2));
        // Primeira venda: um diamante e pago com os 10 da reserva.
        menu.trade(customer, UUID.randomUUID(), 1, false);
        // Read between the two trades, so it measures only the first payment.
        long paid = new CashInventoryService().totalBanknotes(customer);
        // Segunda venda, SEM dinheiro na reserva: a loja recusa e o diamante fica.
        menu.trade(customer, UUID.randomUUID(), 1, false);
        menu.removed(customer);

        // O lojista reabre a loja para conferir estoque e reserva.
        BuyShopMenu reopened = new BuyShopMenu(3, owner.getInventory(), shop,
                owner.getUUID(), shopPos, ModBlocks.BUY_SHOP.get(), true);
        // Slots 21 to 29 hold the diamonds the shop has bought.
        int stock = count(reopened, 21, 30, Items.DIAMOND);
        long reserve = cashIn(reopened, 12, 21);
        reopened.removed(owner);
        int diamondsKept = customer.getInventory().countItem(Items.DIAMOND);
        long notes = new CashInventoryService().totalBanknotes(customer);

        customer.getInventory().clearContent();
        owner.getInventory().clearContent();
        // Trace: the reserve goes from 10 to 0, the customer gets 10 and keeps 1 of 2 diamonds,
        // and the shop holds 1 diamond.
        require(paid == 10L, "Selling one diamond must pay 10 from the reserve, paid " + paid);
        require(notes == 10L, "The second sale had no money behind it and must pay nothing, the customer has "
                + notes);
        require(diamondsKept == 1, "The customer must keep the diamond the shop could not pay for, kept "
                + diamondsKept);
        require(stock == 1 && reserve == 0L,
                "The shop must hold 1 diamond and no money, holds " + stock + " and " + reserve);
        helper.succeed();
    }

    /**
     * Sending a parcel with a cash payment: paying one less than the postage sends nothing and
     * leaves the money in the payment slots, while the exact postage sent twice with one click ID
     * delivers once and spends the payment.
     */
    @GameTest(template = "empty", timeoutTicks = 100, batch = "economia_correio_pago")
    public static void aPaidParcelArrivesAndTooLittleMoneySendsNothing(GameTestHelper helper) {
        requireDatabase();
        ServerLevel level = helper.getLevel();
        FakePlayer sender = fakePlayer(level, "economia_correio_remetente");
        sender.getInventory().clearContent();
        MailInventoryService mail = new MailInventoryService();
        try {
            // Registers two mailboxes owned by the sender and opens the sender's mail menu with
            // the second one selected.
            Mailboxes boxes = mailboxes(helper, sender);
            MailMenu menu = boxes.senderMenu(sender);

            // Remessa: 5 pedras nos slots de envio. O passo de pagamento mostra o porte.
            menu.getSlot(0).set(new ItemStack(Items.COBBLESTONE, 5));
            // The payment step is opened before shipmentTotal is read, because the postage is
            // shown in that step.
            menu.openPayment();
            long postage = menu.shipmentTotal();
            // Postage above 1 keeps postage − 1 at 1 or more, so the short payment below is a
            // real, non-empty payment.
            require(postage > 1L, "The postage of one occupied slot must cost something, it costs " + postage);

            // Paga UM a menos: nada e enviado e o dinheiro continua nos
            // slots do remetente.
            putNotes(menu, postage - 1L);
            // putNotes has placed notes worth postage − 1 in slots 37 to 42 just before this call.
            menu.payCash(sender, UUID.randomUUID(), false);
            // The destination mailbox is loaded from storage, so nothing there means nothing was
            // sent.
            require(count(mail.loadReceived(boxes.destination(), level.registryAccess()),
                    Items.COBBLESTONE) == 0, "With too little money nothing must be sent");
            require(cashIn(menu, 37, 43) == postage - 1L,
                    "The short payment must stay in the slots");
            // The short payment is removed so that the exact postage put in next is not added to
            // it.
            clear(menu, 37, 43);

            // Paga o porte exato e envia o mesmo clique duas vezes.
            putNotes(menu, postage);
            // The payment step is opened again before the real payment.
            menu.openPayment();
            // One click UUID for both calls: exactly 5 stones must arrive, not 10.
            UUID click = UUID.randomUUID();
            menu.payCash(sender, click, false);
            menu.payCash(sender, click, false);

            int arrived = count(mail.loadReceived(boxes.destination(), level.registryAccess()),
                    Items.COBBLESTONE);
            long left = cashIn(menu, 37, 43);
            // Slots 0 to 17 are the send slots, and they must be empty after a successful send.
            int stillToSend = count(menu, 0, 18, Items.COBBLESTONE);
            // All values are read before the menu closes. The checks come after closing it.
            menu.removed(sender);
            require(arrived == 5, "The 5 cobblestone must arrive once, " + arrived + " arrived");
            require(left == 0L, "The exact postage must be spent, " + left + " left in the slots");
            require(stillToSend == 0, "Nothing may stay in the send slots after sending, "
                    + stillToSend + " stayed");
        } catch (SQLException e) {
            throw new GameTestAssertException("Database error: " + e.getMessage());
        } finally {
            sender.getInventory().clearContent();
        }
        helper.succeed();
    }

    /**
     * When the destination mailbox is already full, the send must be refused before the postage is
     * taken, leaving both the money and the parcel with the sender.
     */
    @GameTest(template = "empty", timeoutTicks = 100, batch = "economia_correio_lotado")
    public static void aFullMailboxRefusesThePostageBeforeTakingMoney(GameTestHelper helper) {
        requireDatabase();
        ServerLevel level = helper.getLevel();
        FakePlayer sender = fakePlayer(level, "economia_lotado_remetente");
        sender.getInventory().clearContent();
        MailInventoryService mail = new MailInventoryService();
        try {
            Mailboxes boxes = mailboxes(helper, sender);
            // Lota a caixa de destino ANTES da tentativa de envio.
            SimpleContainer filler = new SimpleContainer(18);
            // 18 stacks of 64 stone are inserted as one shipment to fill the destination.
            // insertShipment returning false fails the test.
            for (int slot = 0; slot < 18; slot++) {
                filler.setItem(slot, new ItemStack(Items.STONE, 64));
            }
            require(mail.insertShipment(boxes.destination(), filler, level.registryAccess()),
                    "Filling the destination failed");

            MailMenu menu = boxes.senderMenu(sender);
            menu.getSlot(0).set(new ItemStack(Items.GOLD_INGOT, 3));
            menu.openPayment();
            long postage = menu.shipmentTotal();
            putNotes(menu, postage);
            // The exact postage is offered, so lack of money cannot be the reason for a refusal.
            menu.payCash(sender, UUID.randomUUID(), false);

            long left = cashIn(menu, 37, 43);
            int gold = count(menu, 0, 18, Items.GOLD_INGOT);
            menu.removed(sender);
            // left equal to postage means the payment slots were not charged.
            require(left == postage, "A full mailbox must not take the postage, " + left
                    + " of " + postage + " left");
            require(gold == 3, "The parcel must stay with the sender, " + gold + " gold ingot(s) left");
            require(count(mail.loadReceived(boxes.destination(), level.registryAccess()),
                    Items.GOLD_INGOT) == 0, "Nothing may enter a full mailbox");
        } catch (SQLException e) {
            throw new GameTestAssertException("Database error: " + e.getMessage());
        } finally {
            sender.getInventory().clearContent();
        }
        helper.succeed();
    }

    /**
     * Claim blocks in survival: only a pickaxe of any material mines them, and they drop their own
     * item. Other tools get no breaking progress, and the server cancels the break event. Creative
     * mode can still break them. No database is needed.
     */
    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_claim_picareta")
    public static void onlyAPickaxeBreaksAClaimBlock(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.setBlock(new BlockPos(1, 1, 1), ModBlocks.CLAN_CLAIM_BLOCK.get());
        BlockState state = level.getBlockState(pos);
        FakePlayer player = fakePlayer(level, "economia_picareta");
        // Creative building is turned off, so the checks below run with survival rules.
        player.getAbilities().instabuild = false;

        // Em sobrevivencia: sem picareta, nem a mao nem outra ferramenta quebra o bloco.
        Item[] refused = {Items.AIR, Items.STICK, Items.IRON_AXE, Items.DIAMOND_SHOVEL, Items.NETHERITE_SWORD};
        // The empty hand (AIR), a stick, an axe, a shovel and a sword must all be refused, both by
        // canBreakWith and by a destroy progress of zero.
        for (Item item : refused) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            require(!ClaimAnchorBlock.canBreakWith(player),
                    item + " must not break a claim block");
            require(state.getDestroyProgress(player, level, pos) == 0.0F,
                    "With " + item + " the claim block must not crack");
        }

        // Com machado, o servidor CANCELA a quebra, nao so o progresso.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // The handler is called directly on a built event. The test checks only that it cancels.
        BlockEvent.BreakEvent refusedBreak = new BlockEvent.BreakEvent(level, pos, state, player);
        ClaimBlockEvents.onBlockBroken(refusedBreak);
        require(refusedBreak.isCanceled(),
                "Breaking a claim block with an axe must be cancelled on the server");

        // Picareta de qualquer material: mina de verdade e e a ferramenta certa para o drop.
        for (Item pickaxe : new Item[]{Items.WOODEN_PICKAXE, Items.IRON_PICKAXE, Items.NETHERITE_PICKAXE}) {
            // Wooden, iron and netherite pickaxes cover the weakest and strongest tiers.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(pickaxe));
            require(ClaimAnchorBlock.canBreakWith(player),
                    pickaxe + " must break a claim block");
            require(state.getDestroyProgress(player, level, pos) > 0.0F,
                    "A " + pickaxe + " must mine the claim block");
            // Only if the pickaxe is the correct tool for drops does the loot produce the item.
            require(player.hasCorrectToolForDrops(state),
                    "A pickaxe is the right tool, so the block drops");
        }
        // Quebrado com picareta, o bloco dropa o proprio item de claim.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // The drops are computed with no block entity (null) and with the iron pickaxe as the
        // tool.
        List<ItemStack> drops = Block.getDrops(state, level, pos, null, player,
                player.getMainHandItem());
        require(drops.stream().anyMatch(stack -> stack.is(ModBlocks.CLAN_CLAIM_BLOCK_ITEM.get())),
                "Broken with a pickaxe, the claim block must come back to its owner, dropped " + drops);

        // No modo criativo o bloco continua quebrando sem picareta.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Creative mode with an empty hand must still be allowed to break the block.
        player.getAbilities().instabuild = true;
        require(ClaimAnchorBlock.canBreakWith(player),
                "Creative mode must still break it");
        // Reset right away, so the fake player with this fixed name is left in survival.
        player.getAbilities().instabuild = false;

        // As duas variantes estao nas tags de picareta e de imunidade a wither e dragao.
        for (TagKey<Block> tag : List.of(
                BlockTags.MINEABLE_WITH_PICKAXE, BlockTags.WITHER_IMMUNE, BlockTags.DRAGON_IMMUNE)) {
            // Checks the block as first placed, the block now in the world, and the
            // private-property claim block's default state.
            require(state.is(tag) && level.getBlockState(pos).is(tag)
                            && ModBlocks.PRIVATE_PROPERTY_CLAIM_BLOCK.get().defaultBlockState().is(tag),
                    "Both claim blocks must be in " + tag.location());
        }
        helper.succeed();
    }

    /**
     * Pistons against claim blocks: a powered piston facing east must leave the claim block in
     * place. The block's push reaction is also checked to be BLOCK.
     */
    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_claim_pistao")
    public static void aPistonCannotPushAClaimBlock(GameTestHelper helper) {
        BlockPos piston = new BlockPos(1, 1, 1);
        BlockPos claim = new BlockPos(2, 1, 1);
        // Facing east, the piston pushes toward (2, 1, 1), where the claim block sits.
        helper.setBlock(piston, Blocks.PISTON.defaultBlockState()
                .setValue(PistonBaseBlock.FACING, Direction.EAST));
        helper.setBlock(claim, ModBlocks.PRIVATE_PROPERTY_CLAIM_BLOCK.get());
        require(ModBlocks.PRIVATE_PROPERTY_CLAIM_BLOCK.get().defaultBlockState().getPistonPushReaction()
                        == PushReaction.BLOCK,
                "Claim blocks must refuse to be pushed");
        // The redstone block at (0, 1, 1) is next to the piston on its west side, which powers it.
        helper.setBlock(new BlockPos(0, 1, 1), Blocks.REDSTONE_BLOCK);
        // Com o pistao energizado, o bloco de claim deve ficar no lugar e nao chegar a (3, 1, 1).
        helper.runAfterDelay(6L, () -> {
            // Runs 6 ticks later so the piston has had time to act. The block must still be at (2,
            // 1, 1) and not at (3, 1, 1).
            helper.assertBlockPresent(ModBlocks.PRIVATE_PROPERTY_CLAIM_BLOCK.get(), claim);
            helper.assertBlockNotPresent(ModBlocks.PRIVATE_PROPERTY_CLAIM_BLOCK.get(),
                    new BlockPos(3, 1, 1));
            helper.succeed();
        });
    }

    /**
     * Entity and border protection in a private claim. A stranger can't hit or use an animal,
     * trample farmland, or pour lava into the claim from the block just outside its west edge.
     * Monsters, and animals outside claims, remain open.
     */
    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_claim_entidades")
    public static void aClaimProtectsItsAnimalsFarmlandAndBorder(GameTestHelper helper) {
        requireDatabase();
        ServerLevel level = helper.getLevel();
        BlockPos inside = helper.absolutePos(new BlockPos(1, 1, 1));
        // Shifting right by 4 gives the chunk coordinate. For example, x = 37 gives chunk 2 and x
        // = −1 gives chunk −1.
        int chunkX = inside.getX() >> 4;
        int chunkZ = inside.getZ() >> 4;
        // Primeiro bloco da chunk reivindicada no eixo X; o vizinho a oeste ja fica fora dela.
        BlockPos border = new BlockPos(chunkX << 4, inside.getY(), inside.getZ());
        // If chunkX is 2, the border is x = 32 and this neighbour is x = 31, which lies in chunk 1
        // outside the claim.
        BlockPos outsideNeighbour = border.west();
        // 64 blocks east is four chunks away, outside the single claimed chunk.
        BlockPos far = inside.offset(64, 0, 0);

        UUID claim = UUID.randomUUID();
        // The claim cache is shared with the permission service. It is flushed after the row is
        // inserted and again after it is deleted.
        ClaimLookupCache<ClaimRecord> cache = ClaimPermissionService.lookupCache();
        try {
            // The claim row is inserted directly with SQL, with territory and group set to NULL,
            // as a private property covering only this chunk.
            try (Connection connection = EconomyDatabase.getConnection();
                 PreparedStatement insert = connection.prepareStatement("""
                         INSERT INTO economy_claims(id, server_uuid, territory_id, group_id, group_type, dimension,
                                                    chunk_x, chunk_z, created_by_player_uuid, created_at)
                         VALUES (?, ?, NULL, NULL, 'PRIVATE_PROPERTY', ?, ?, ?, ?, CURRENT_TIMESTAMP)
                         """)) {
                insert.setObject(1, claim);
                // The row belongs to the current server identity, so the lookups on this server
                // find it.
                insert.setObject(2, BankServerIdentityService.INSTANCE.current());
                insert.setString(3, level.dimension().location().toString());
                insert.setInt(4, chunkX);
                insert.setInt(5, chunkZ);
                // The creator is a random UUID, so the stranger has no rights in the claim.
                insert.setObject(6, UUID.randomUUID());
                insert.executeUpdate();
            }
            // Dropping cached lookups makes the new row visible to the handlers.
            cache.invalidateAll();

            FakePlayer stranger = fakePlayer(level, "economia_intruso");
            stranger.getAbilities().instabuild = false;

            // The entities are created and placed by setPos without being added to the level. The
            // handlers only need their positions.
            Cow cow = EntityType.COW.create(level);
            Zombie zombie = EntityType.ZOMBIE.create(level);
            Cow farCow = EntityType.COW.create(level);
            cow.setPos(inside.getX() + 0.5D, inside.getY(), inside.getZ() + 0.5D);
            zombie.setPos(inside.getX() + 0.5D, inside.getY(), inside.getZ() + 0.5D);
            farCow.setPos(far.getX() + 0.5D, far.getY(), far.getZ() + 0.5D);

            // Each handler is called directly with a built event, and the test reads only whether
            // it was cancelled.
            AttackEntityEvent hitCow = new AttackEntityEvent(stranger, cow);
            ClaimEntityProtectionEvents.onAttack(hitCow);
            require(hitCow.isCanceled(), "A stranger must not hit an animal inside a claim");

            PlayerInteractEvent.EntityInteract rideCow = new PlayerInteractEvent.EntityInteract(
                    stranger, InteractionHand.MAIN_HAND, cow);
            ClaimEntityProtectionEvents.onInteract(rideCow);
            require(rideCow.isCanceled(), "A stranger must not use an animal inside a claim");

            AttackEntityEvent hitZombie = new AttackEntityEvent(stranger, zombie);
            ClaimEntityProtectionEvents.onAttack(hitZombie);
            // Zombies inside the claim may still be attacked.
            require(!hitZombie.isCanceled(), "Monsters inside a claim must still be fair game");

            AttackEntityEvent hitFarCow = new AttackEntityEvent(stranger, farCow);
            ClaimEntityProtectionEvents.onAttack(hitFarCow);
            require(!hitFarCow.isCanceled(), "Outside claims animals are not protected");

            BlockEvent.FarmlandTrampleEvent trample = new BlockEvent.FarmlandTrampleEvent(
                    level, inside, Blocks.FARMLAND.defaultBlockState(),
                    1.5F, stranger);
            // The farmland state and a fall distance of 1.5 are passed as the event's inputs. The
            // test only checks that the trample is cancelled.
            ClaimEntityProtectionEvents.onFarmlandTrample(trample);
            require(trample.isCanceled(), "A stranger must not trample farmland inside a claim");

            stranger.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
            // Balde de lava usado no bloco colado na borda, pelo lado de fora, com a face
            // voltada para dentro: a lava nasceria DENTRO da claim.
            PlayerInteractEvent.RightClickBlock pour = new PlayerInteractEvent.RightClickBlock(
                    stranger, InteractionHand.MAIN_HAND, outsideNeighbour,
                    new BlockHitResult(Vec3.atCenterOf(outsideNeighbour), Direction.EAST,
                            outsideNeighbour, false));
            // The target is the block outside the border, but the hit face is EAST, so the fluid
            // would be placed at the border block inside the claim.
            ClaimEntityProtectionEvents.onPlaceFluidOrFire(pour);
            require(pour.isCanceled(), "Lava poured from just outside the border into the claim must be refused");

            // Longe de qualquer claim o balde funciona normalmente.
            PlayerInteractEvent.RightClickBlock pourFar = new PlayerInteractEvent.RightClickBlock(
                    stranger, InteractionHand.MAIN_HAND, far,
                    new BlockHitResult(Vec3.atCenterOf(far), Direction.UP, far, false));
            // Far from any claim, the same bucket use must not be cancelled.
            ClaimEntityProtectionEvents.onPlaceFluidOrFire(pourFar);
            require(!pourFar.isCanceled(), "Outside claims a bucket works as usual");

            // Apenas balde cheio, isqueiro e carga de fogo pousam fluido ou acendem fogo.
            stranger.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // Filled buckets, flint and steel and fire charges count, and empty buckets and
            // ordinary blocks do not.
            require(ClaimEntityProtectionEvents.placesFluidOrFire(new ItemStack(Items.WATER_BUCKET))
                            && ClaimEntityProtectionEvents.placesFluidOrFire(new ItemStack(Items.FLINT_AND_STEEL))
                            && ClaimEntityProtectionEvents.placesFluidOrFire(new ItemStack(Items.FIRE_CHARGE))
                            && !ClaimEntityProtectionEvents.placesFluidOrFire(new ItemStack(Items.BUCKET))
                            && !ClaimEntityProtectionEvents.placesFluidOrFire(new ItemStack(Items.COBBLESTONE)),
                    "Only filled buckets, flint and steel and fire charges count as pouring or lighting");
            // A new armor stand is protected, while the player is not.
            require(ClaimEntityProtectionEvents.protectedInClaims(EntityType.ARMOR_STAND.create(level))
                            && !ClaimEntityProtectionEvents.protectedInClaims(stranger),
                    "Armor stands are protected, players are not");
        } catch (SQLException e) {
            throw new GameTestAssertException("Database error: " + e.getMessage());
        } finally {
            // Runs even after a failure, so the inserted claim row does not remain in the
            // database.
            try (Connection connection = EconomyDatabase.getConnection();
                 PreparedStatement delete = connection.prepareStatement(
                         "DELETE FROM economy_claims WHERE id = ?")) {
                delete.setObject(1, claim);
                delete.executeUpdate();
            } catch (SQLException e) {
                // falha na limpeza nao substitui o resultado do teste
            }
            // Flushed again so no cached lookup keeps the deleted claim.
            cache.invalidateAll();
        }
        helper.succeed();
    }

    /**
     * Opens a SQLite connection three times and checks that each one has foreign keys on, a busy
     * timeout of at least 1000 and WAL journal mode.
     */
    @GameTest(template = "empty", timeoutTicks = 40, batch = "economia_conexao")
    public static void sqliteConnectionsKeepForeignKeysAndBusyTimeout(GameTestHelper helper) {
        requireDatabase();
        // With any other database backend there is nothing to check, so the test passes at once.
        if (!EconomyDatabase.isSqlite()) {
            helper.succeed();
            return;
        }
        try {
            // Checking three separate borrows catches settings that only the first connection
            // gets.
            for (int borrow = 0; borrow < 3; borrow++) {
                try (Connection connection = EconomyDatabase.getConnection();
                     Statement statement = connection.createStatement()) {
                    try (ResultSet result = statement.executeQuery("PRAGMA foreign_keys")) {
                        require(result.next() && result.getInt(1) == 1,
                                "Foreign keys must be on for every connection");
                    }
                    try (ResultSet result = statement.executeQuery("PRAGMA busy_timeout")) {
                        // SQLite's busy_timeout is in milliseconds, so at least one second of
                        // waiting on a locked database is required.
                        require(result.next() && result.getInt(1) >= 1000,
                                "busy_timeout must be set, it is "
                                        + (result.getRow() > 0 ? result.getInt(1) : -1));
                    }
                    try (ResultSet result = statement.executeQuery("PRAGMA journal_mode")) {
                        // The journal mode is compared without regard to case.
                        require(result.next() && "wal".equalsIgnoreCase(result.getString(1)),
                                "The database must use WAL");
                    }
                }
            }
        } catch (SQLException e) {
            throw new GameTestAssertException("Database error: " + e.getMessage());
        }
        helper.succeed();
    }

    // region suporte

    private static UUID newAccount(String prefix) throws SQLException {
        // A random player UUID per call, so accounts never collide between tests or runs.
        UUID player = UUID.randomUUID();
        // The username is the prefix, an underscore and the first eight characters of the player
        // UUID.
        String username = prefix + "_" + player.toString().substring(0, 8);
        AccountService accounts = new AccountService(new PasswordService());
        // The same string is passed as both names, with a fixed test password and a random UUID as
        // the last argument.
        CreateAccountResult created = accounts.createPlayerAccount(player, username, username,
                "senha-de-teste".toCharArray(), UUID.randomUUID());
        // Any result other than CREATED stops the test with that result type in the message.
        require(created.type() == CreateAccountResultType.CREATED,
                "Account creation failed: " + created.type());
        // The account is activated before its ID is returned, since the tests use it straight
        // away.
        accounts.activatePendingAccount(created.accountId());
        return created.accountId();
    }

    private static BankSession session(UUID player, UUID account) {
        Instant now = Instant.now();
        // The session is valid for 600 seconds from now, well beyond the 100-tick timeouts of
        // these tests.
        return new BankSession(player, account, "teste", "0", false, null, 0, now, now.plusSeconds(600L));
    }

    private static long balance(UUID account) throws SQLException {
        // A missing account fails the test rather than yielding a balance.
        return new AccountQueryService().findBalanceSummary(account)
                .orElseThrow(() -> new GameTestAssertException("Account " + account + " not found"))
                .balance();
    }

    private static void requireBalance(UUID account, long expected, String when) throws SQLException {
        long actual = balance(account);
        // The message includes when the check ran and the actual value, so a failure shows which
        // step broke.
        require(actual == expected, "Balance must be " + expected + " " + when + ", it is " + actual);
    }

    private static void requireBalances(UUID a, long expectedA, UUID b, long expectedB, String when)
            throws SQLException {
        requireBalance(a, expectedA, when);
        requireBalance(b, expectedB, when);
    }

    /** Coloca a decomposicao do valor em cedulas direto nos slots de pagamento (37 a 42). */
    private static void putNotes(AbstractContainerMenu menu, long amount) {
        // Each kind of note from buildBanknotes gets its own slot from 37 up. With only six slots
        // (37 to 42), a seventh kind fails the test.
        int slot = 37;
        for (Map.Entry<Item, Integer> notes : MoneyStackCalculator.buildBanknotes(amount).entrySet()) {
            require(slot < 43,
                    "Too many kinds of notes for " + amount);
            menu.getSlot(slot++).set(new ItemStack(notes.getKey(), notes.getValue()));
        }
    }

    private static void clear(AbstractContainerMenu menu, int start, int end) {
        // The end index is exclusive, matching cashIn and count.
        for (int slot = start; slot < end; slot++) {
            menu.getSlot(slot).set(ItemStack.EMPTY);
        }
    }

    /** Soma o valor das cedulas nos slots indicados. */
    private static long cashIn(AbstractContainerMenu menu, int start, int end) {
        long total = 0L;
        for (int slot = start; slot < end; slot++) {
            ItemStack stack = menu.getSlot(slot).getItem();
            // Stacks that are not notes count as 0 through orElse. For example, two notes of 10
            // add 10 × 2 = 20.
            total += MoneyStackCalculator.banknoteValue(stack).orElse(0L) * stack.getCount();
        }
        return total;
    }

    private static int count(AbstractContainerMenu menu, int start, int end, Item item) {
        // Sums the item over the slots from start to end − 1 of a menu.
        int total = 0;
        for (int slot = start; slot < end; slot++) {
            ItemStack stack = menu.getSlot(slot).getItem();
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    private static int count(Container container, Item item) {
        // Sums the item over every slot of a container, such as a loaded mailbox.
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).is(item)) {
                total += container.getItem(slot).getCount();
            }
        }
        return total;
    }

    private static String key(String prefix) {
        // A new UUID in every key means that only the replays that reuse a stored key share one.
        return "teste-" + prefix + "-" + UUID.randomUUID();
    }

    private static void requireThrows(SqlAction action, String message) throws SQLException {
        // Only IllegalArgumentException counts as the expected rejection. Other exceptions
        // propagate unchanged.
        try {
            action.run();
        } catch (IllegalArgumentException expected) {
            return;
        }
        // Reached only when the action returned normally, which means nothing was rejected.
        throw new GameTestAssertException(message);
    }

    private static void requireDatabase() {
        // Tests that need the database fail right away with a clear message if it did not start.
        require(EconomyDatabaseState.isAvailable(), "The economy database did not start");
    }

    private static FakePlayer fakePlayer(ServerLevel level, String name) {
        // nameUUIDFromBytes turns the same name into the same UUID every time, so each test name
        // maps to a stable profile.
        return FakePlayerFactory.get(level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
    }

    // endregion suporte

    // ==================== correio e lojas ====================

    /** Correio aberto pelo próprio remetente, com a caixa de destino escolhida por UUID. */
    private record Mailboxes(UUID origin, UUID destination,
                             String dimension, BlockPos originPos) {
        /**
         * Opens the mail menu on the origin box as the sender, then adds the destination by its
         * nickname and selects it by the box UUID.
         */
        MailMenu senderMenu(FakePlayer sender) {
            MailMenu menu = new MailMenu(1, sender.getInventory(), origin, sender.getUUID(),
                    null, dimension, "origem", originPos.getX(), originPos.getY(), originPos.getZ(),
                    originPos, ModBlocks.MAIL.get(), true, true);
            // O destinatário é adicionado pelo apelido e escolhido pelo UUID da caixa.
            menu.addRecipient(sender, destinationName(destination));
            // Selecting by UUID rather than by name keeps the choice exact, even if another box
            // shares the nickname.
            menu.selectRecipient(destination);
            // The selection is checked right away, so later failures are not blamed on the wrong
            // recipient.
            require(menu.selectedRecipientId() != null
                            && menu.selectedRecipientId().equals(destination),
                    "The destination mailbox could not be selected");
            // The menu is returned with the destination selected, ready for items and payment.
            return menu;
        }
    }

    /**
     * Registers two mail blocks owned by the same player, the origin at relative (1, 1, 1) and the
     * destination at (3, 1, 1), and gives them nicknames derived from their UUIDs.
     */
    private static Mailboxes mailboxes(GameTestHelper helper, FakePlayer owner) throws SQLException {
        ServerLevel level = helper.getLevel();
        BlockPos originPos = helper.absolutePos(new BlockPos(1, 1, 1));
        BlockPos destinationPos = helper.absolutePos(new BlockPos(3, 1, 1));
        UUID origin = UUID.randomUUID();
        UUID destination = UUID.randomUUID();
        CommercialBlockSqlService blocks = new CommercialBlockSqlService();
        blocks.registerPlacedBlock(origin, CommercialBlockType.MAIL, owner.getUUID(), owner.getUUID(),
                level.dimension().location(), originPos);
        blocks.registerPlacedBlock(destination, CommercialBlockType.MAIL, owner.getUUID(), owner.getUUID(),
                level.dimension().location(), destinationPos);
        MailBlockRepository repository = new MailBlockRepository();
        // Apelidos únicos por teste, derivados do UUID da caixa.
        repository.rename(origin, "origem " + origin.toString().substring(0, 8));
        // The same nickname is passed to addRecipient in senderMenu, so both sides must use
        // destinationName.
        repository.rename(destination, destinationName(destination));
        return new Mailboxes(origin, destination, level.dimension().location().toString(), originPos);
    }

    private static String destinationName(UUID destination) {
        // The name is "destino " plus the first eight characters of the box UUID, unique for each
        // test run.
        return "destino " + destination.toString().substring(0, 8);
    }

    /** Registra uma loja colocada por `owner` e devolve o ID persistido. */
    private static UUID registerShop(ServerLevel level, BlockPos pos,
                                     CommercialBlockType type, FakePlayer owner) {
        // A random shop ID, so each test gets its own shop row.
        UUID shop = UUID.randomUUID();
        try {
            new CommercialBlockSqlService().registerPlacedBlock(shop, type, owner.getUUID(),
                    owner.getUUID(), level.dimension().location(), pos);
        } catch (SQLException e) {
            // Turns SQLException into a test failure, since the callers do not declare it.
            throw new GameTestAssertException("Database error: " + e.getMessage());
        }
        return shop;
    }

    /** Abre a vitrine, põe o produto de referência, o estoque e o preço, e a liga. */
    private static void openSellShop(FakePlayer owner, UUID shop, BlockPos pos,
                                     long price, ItemStack stock) {
        // The owner opens the menu with true as the last argument, which selects the setup view.
        SellShopMenu menu = new SellShopMenu(1, owner.getInventory(), shop, owner.getUUID(),
                pos, ModBlocks.SELL_SHOP.get(), true);
        // Putting one carried item into slot 0 with a pickup click sets the reference product
        // without using up the stock.
        menu.setCarried(stock.copyWithCount(1));
        menu.clicked(0, 0, ClickType.PICKUP, owner);
        menu.setCarried(ItemStack.EMPTY);
        // The full stock stack goes into slot 21.
        menu.getSlot(21).set(stock.copy());
        // Price as given, 1 as the amount per sale, and true to switch the shop on.
        menu.saveOwnerConfig(owner, price, 1, true);
        // A shop that did not become active would make the customer trades meaningless, so the
        // test stops here.
        require(menu.active(), "The shop must open with " + stock.getCount() + " in stock");
        menu.removed(owner);
    }

    private static void require(boolean condition, String message) {
        // Every check in this class goes through here and fails the test with the given message.
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }
    // endregion correio e lojas
}
