package br.com.pelmevex.client.map;

/** Screen corner anchoring the minimap. */
public enum MinimapCorner {
    /**
     * With effects shown, only this corner shifts down; see MinimapMath.position.
     */
    TOP_RIGHT,
    TOP_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT
}
