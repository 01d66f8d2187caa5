package br.com.pelmevex.server.cash;

import br.com.pelmevex.common.money.MoneyStackCalculator;
import br.com.pelmevex.server.operation.EconomyOperationService;
import br.com.pelmevex.server.session.BankSession;
import br.com.pelmevex.server.transaction.AccountFinancialService;
import br.com.pelmevex.server.transaction.FinancialOperationResultType;

import java.sql.SQLException;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** O caixa eletrônico: as cédulas do inventário entram na conta da sessão, e o saque sai da conta em cédulas. */
public final class CashAccountOperationService {
    private final CashInventoryService cash;
    private final AccountFinancialService financial;

    public CashAccountOperationService(CashInventoryService cash, AccountFinancialService financial, EconomyOperationService operations) {
        this.cash = cash;
        this.financial = financial;
    }

    /** Deposits every note the player carries; the notes leave only when the deposit completes. */
    public CashAccountOperationResult depositAll(Player player, BankSession session, String idempotencyKey) throws SQLException {
        long amount = cash.totalBanknotes(player);
        if (amount == 0) return result(CashAccountOperationResultType.NO_MONEY, 0);
        FinancialOperationResultType type = financial.deposit(session.playerId(), session.accountId(), amount, idempotencyKey).type();
        if (type == FinancialOperationResultType.COMPLETED) cash.removeExactValue(player, amount);
        return result(CashAccountOperationResultType.valueOf(type.name()), amount);
    }

    /** Withdraws in notes, only when they all fit in the inventory, and gives them once per key. */
    public CashAccountOperationResult withdraw(Player player, BankSession session, long amount, String idempotencyKey)
            throws SQLException {
        if (!cash.hasRoomFor(player, amount)) return result(CashAccountOperationResultType.INSUFFICIENT_INVENTORY_SPACE, amount);
        FinancialOperationResultType type = financial.withdraw(session.playerId(), session.accountId(), amount, idempotencyKey).type();
        if (type == FinancialOperationResultType.COMPLETED) {
            MoneyStackCalculator.buildBanknotes(amount).forEach((note, count) -> player.getInventory().add(new ItemStack(note, count)));
        }
        return result(CashAccountOperationResultType.valueOf(type.name()), amount);
    }

    private static CashAccountOperationResult result(CashAccountOperationResultType type, long amount) {
        return new CashAccountOperationResult(type, amount);
    }
}
