// Stand-in for FML's ModConfig: a registered config, loaded when its side starts.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tracks registered configs; loadAll reads those of one type from a folder.
 */
public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    private static final List<ModConfig> TRACKED = new ArrayList<>();

    public static synchronized void track(ModConfig config) {
        TRACKED.add(config);
    }

    public static synchronized void loadAll(Type type, Path folder) {
        TRACKED.stream().filter(config -> config.type == type).forEach(config -> config.spec.load(folder.resolve(config.fileName)));
    }

    public enum Type {
        CLIENT,
        SERVER
    }
}
