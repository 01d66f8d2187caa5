// Stand-in for Minecraft's Component: text for players, translated through the en_us language files.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    /** Text shown as it is. */
    static MutableComponent literal(String text) {
        return new MutableComponent("%s", new Object[] {text});
    }

    /** Shows the key bind's name; the stand-in binds no keys yet. */
    static MutableComponent keybind(String name) {
        return new MutableComponent(name, new Object[0]);
    }
}
