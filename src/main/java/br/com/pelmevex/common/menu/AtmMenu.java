/*
 * Lets a player sign in to a bank account at an ATM, then deposit all the cash they carry or
 * withdraw an amount, each with a request id passed on to the cash service. Sign-in stores a
 * session in the menu, so it lasts only as long as the menu, and deposits and withdrawals do
 * nothing until it exists. After each step the balance is read back into three data slots, which
 * also hold the signed-in flag. The player then gets an action-bar message keyed under
 * bank.economia.
 */
package br.com.pelmevex.common.menu;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.account.AccountQueryService;
import br.com.pelmevex.server.account.AccountService;
import br.com.pelmevex.server.cash.CashAccountOperationResult;
import br.com.pelmevex.server.cash.CashAccountOperationResultType;
import br.com.pelmevex.server.cash.CashAccountOperationService;
import br.com.pelmevex.server.cash.CashInventoryService;
import br.com.pelmevex.server.operation.EconomyOperationService;
import br.com.pelmevex.server.security.PasswordService;
import br.com.pelmevex.server.session.BankSession;
import br.com.pelmevex.server.transaction.AccountFinancialService;

import java.sql.SQLException;
import java.time.Instant;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** O caixa eletrônico: entra-se numa conta com usuário e senha, para ver o saldo, depositar as cédulas e sacar; a sessão dura com o menu. */
public final class AtmMenu extends AbstractContainerMenu {
    private final CashAccountOperationService cash = new CashAccountOperationService(new CashInventoryService(),
            new AccountFinancialService(), new EconomyOperationService());
    /** Signed in (1 or 0) and the balance in two halves, for the client's copy. */
    private final ContainerData shown = new SimpleContainerData(3);
    private final BlockPos pos;
    private final Block block;
    /**
     * Null until sign-in succeeds; only the server-side signIn sets it, and it is dropped with the
     * menu.
     */
    private BankSession session;

    /**
     * Client-side constructor: it reads nothing from the data and has no position or block.
     */
    public AtmMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        this(containerId, inventory, null, null);
    }

    public AtmMenu(int containerId, Inventory inventory, BlockPos pos, Block block) {
        super(ModMenus.ATM.get(), containerId);
        this.pos = pos;
        this.block = block;
        addDataSlots(shown);
    }

    public boolean signedIn() {
        return shown.get(0) == 1;
    }

    public long balance() {
        // Rebuilds the 64-bit balance from its halves, with the mask keeping the low half's sign
        // out of the high bits. A balance of 5,000,000,000 is stored as low 705032704 and high 1,
        // and 705032704 | 1 << 32 gives it back.
        return shown.get(1) & 0xFFFFFFFFL | (long) shown.get(2) << 32;
    }

    /** An unknown username or a wrong password is refused. */
    public void signIn(ServerPlayer player, String username, String password) {
        try {
            Optional<UUID> account = new AccountService(new PasswordService()).authenticate(username, password.toCharArray());
            if (account.isEmpty()) {
                tell(player, "wrong_login");
                return;
            }
            session = new BankSession(player.getUUID(), account.get(), username, account.get().toString(), false, null, 0, Instant.now(), null);
            shown.set(0, 1);
            // refresh reads the balance through session, so it must run after the session is
            // stored.
            refresh();
            tell(player, "signed_in");
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    public void depositAll(ServerPlayer player, UUID requestId) {
        try {
            // Without a session the request is dropped with no message.
            if (session != null) report(player, cash.depositAll(player, session, requestId.toString()), "deposited");
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    public void withdraw(ServerPlayer player, long amount, UUID requestId) {
        try {
            // An amount below one is ignored, the same as a missing session.
            if (session != null && amount >= 1) report(player, cash.withdraw(player, session, amount, requestId.toString()), "withdrew");
        } catch (SQLException exception) {
            fail(player, exception);
        }
    }

    private void report(ServerPlayer player, CashAccountOperationResult result, String completed) throws SQLException {
        refresh();
        // A completed operation uses the caller's key, deposited or withdrew, and any other result
        // uses its type's name in lower case. The result's amount is the message argument either
        // way.
        tell(player, result.type() == CashAccountOperationResultType.COMPLETED ? completed : result.type().name().toLowerCase(Locale.ROOT),
                result.amount());
    }

    private void refresh() throws SQLException {
        // Expects the signed-in account to have a balance summary; otherwise orElseThrow throws,
        // and that exception is not an SQLException.
        long balance = new AccountQueryService().findBalanceSummary(session.accountId()).orElseThrow().balance();
        // The cast keeps the low 32 bits, and the unsigned shift keeps the high 32.
        shown.set(1, (int) balance);
        shown.set(2, (int) (balance >>> 32));
    }

    private void fail(Player player, SQLException exception) {
        PelmeVex.LOGGER.error("Falha no banco de dados do caixa eletrônico em {}", pos, exception);
        tell(player, "error");
    }

    private static void tell(Player player, String key, Object... args) {
        player.displayClientMessage(Component.translatable("bank.economia." + key, args), true);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0);
    }
}
