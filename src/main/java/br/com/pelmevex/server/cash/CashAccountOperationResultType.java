package br.com.pelmevex.server.cash;

/** O resultado de um depósito ou saque de cédulas; as recusas da conta têm os nomes de FinancialOperationResultType. */
public enum CashAccountOperationResultType {
    COMPLETED,
    NO_MONEY,
    INSUFFICIENT_INVENTORY_SPACE,
    DUPLICATE_COMPLETED,
    IDEMPOTENCY_CONFLICT,
    INSUFFICIENT_BALANCE,
    ACCOUNT_NOT_ACTIVE
}
