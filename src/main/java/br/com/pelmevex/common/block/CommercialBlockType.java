package br.com.pelmevex.common.block;

/** Os blocos comerciais: a loja que vende, a loja que compra e o correio. */
public enum CommercialBlockType {
    SELL_SHOP,
    BUY_SHOP,
    MAIL
}
