package br.com.pelmevex.server.transaction;

/** O resultado de uma operação financeira. */
public record FinancialOperationResult(FinancialOperationResultType type) {
}
