package br.com.pelmevex.common.group;

/** The kind of group that holds a claim: a clan, or one player's private property. */
public enum GroupType {
    CLAN,
    PRIVATE_PROPERTY
}
