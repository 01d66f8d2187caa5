package br.com.pelmevex.common.network;

/** What a {@link MapActionPayload} asks of the server. */
public enum MapAction {
    /** Send the player's map data again. */
    REFRESH,
    /** Store the named spot and tell the player its token. */
    SHARE_LOCATION,
    /** Add the location of a token to the player's map data. */
    OPEN_LOCATION
}
