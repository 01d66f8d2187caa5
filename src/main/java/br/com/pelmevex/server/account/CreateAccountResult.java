package br.com.pelmevex.server.account;

import java.util.UUID;

/** O resultado da abertura e a id da conta criada, nula numa recusa. */
public record CreateAccountResult(CreateAccountResultType type, UUID accountId) {
}
