package br.com.pelmevex.server.transaction;

/** O resultado de um depósito, saque ou transferência. */
public enum FinancialOperationResultType {
    COMPLETED,
    DUPLICATE_COMPLETED,
    IDEMPOTENCY_CONFLICT,
    INSUFFICIENT_BALANCE,
    ACCOUNT_NOT_ACTIVE
}
