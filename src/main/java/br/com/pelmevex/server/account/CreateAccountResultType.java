package br.com.pelmevex.server.account;

/** O resultado da abertura de uma conta. */
public enum CreateAccountResultType {
    CREATED,
    USERNAME_TAKEN,
    PLAYER_HAS_ACCOUNT
}
