package br.com.pelmevex.common.group;

/** What a player does inside a claim: break blocks and hurt what lives there, use them, or place blocks and fluids. */
public enum TerritoryPermission {
    DESTROY,
    USE,
    PLACE
}
