// Stand-in for Mojang's InputConstants: the GLFW key codes that key mappings bind.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ADD = 334;
    public static final int KEY_SUBTRACT = 333;

    public enum Type {
        KEYSYM
    }
}
