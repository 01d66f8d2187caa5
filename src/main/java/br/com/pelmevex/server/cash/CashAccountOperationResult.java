package br.com.pelmevex.server.cash;

/** O resultado e o valor em cédulas que ele moveu ou pediu. */
public record CashAccountOperationResult(CashAccountOperationResultType type, long amount) {
}
