package br.com.pelmevex.server.session;

import java.time.Instant;
import java.util.UUID;

/** A sessão de um jogador que entrou numa conta com usuário e senha, válida até {@code expiresAt}. */
public record BankSession(UUID playerId, UUID accountId, String username, String accountNumber, boolean locked,
        String lockReason, int failedAttempts, Instant openedAt, Instant expiresAt) {
}
