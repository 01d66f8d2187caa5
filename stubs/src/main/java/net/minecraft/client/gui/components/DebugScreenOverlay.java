// Stand-in for Minecraft's DebugScreenOverlay: the F3 screen.
package net.minecraft.client.gui.components;

public final class DebugScreenOverlay {
    private boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }

    public void toggleOverlay() {
        shown = !shown;
    }
}
