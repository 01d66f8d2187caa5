// Stand-in for FML's ModContainer: a loaded mod, its event bus and its configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModContainer {
    final String modId;
    final IEventBus eventBus = BusBuilder.builder().build();
    final List<Class<?>> entryPoints = new ArrayList<>();

    ModContainer(String modId) {
        this.modId = modId;
    }

    /** The file is <modid>-<type>.toml; SERVER configs are in the world's serverconfig folder. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig.track(new ModConfig(type, spec, modId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
