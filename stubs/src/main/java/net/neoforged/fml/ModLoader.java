// Stand-in for FML's loader: a classpath folder with META-INF/neoforge.mods.toml is a mod; the loader
// builds the @Mod classes of its first modId for this side, then posts registration on the mod buses. Curios counts as
// loaded while its stand-in API is on the classpath.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<Class<?>> GAME_TEST_HOLDERS = new ArrayList<>();
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static boolean loaded;

    /** Loads the mods once, as the side {@code dist}, which a process keeps. */
    public static synchronized void load(Dist dist) {
        if (loaded) return;
        loaded = true;
        BuiltInRegistries.bootStrap();
        Set<String> ids = new HashSet<>();
        List<ModContainer> mods = MODS;
        try {
            for (Path meta : ResourceManager.roots("META-INF")) {
                Path toml = meta.resolve("neoforge.mods.toml");
                Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.isRegularFile(toml) ? Files.readString(toml) : "");
                if (!modId.find()) continue;
                ids.add(modId.group(1));
                mods.add(new ModContainer(modId.group(1)));
                scan(meta.getParent(), mods.get(mods.size() - 1));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        if (ModLoader.class.getResource("/top/theillusivec4/curios/api/CuriosApi.class") != null) ids.add("curios");
        new ModList(ids);
        mods.forEach(mod -> construct(mod, dist));
        BuiltInRegistries.all().forEach(registry -> mods.forEach(mod -> mod.eventBus.post(new RegisterEvent(registry))));
        mods.forEach(mod -> mod.eventBus.post(new RegisterPayloadHandlersEvent()));
    }

    /** Posts an event on every mod's bus, as the client posts its registration events. */
    public static void postModBus(Event event) {
        MODS.forEach(mod -> mod.eventBus.post(event));
    }

    public static List<Class<?>> gameTestHolders() {
        return List.copyOf(GAME_TEST_HOLDERS);
    }

    /** Reads the annotations of the classes in the mod's folder without initialising them. */
    private static void scan(Path root, ModContainer mod) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                try {
                    Class<?> type = Class.forName(root.relativize(file).toString().replace(".class", "").replace('/', '.'), false,
                            ModLoader.class.getClassLoader());
                    if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(mod.modId)) mod.entryPoints.add(type);
                    if (type.isAnnotationPresent(GameTestHolder.class)) GAME_TEST_HOLDERS.add(type);
                } catch (ClassNotFoundException | LinkageError ignored) {
                }
            }
        }
    }

    /** Calls the constructor of each entry point for this side, each parameter by its type: the container or the mod bus. */
    private static void construct(ModContainer mod, Dist dist) {
        for (Class<?> entryPoint : mod.entryPoints) {
            if (!List.of(entryPoint.getAnnotation(Mod.class).dist()).contains(dist)) continue;
            try {
                Constructor<?> constructor = entryPoint.getConstructors()[0];
                Object[] args = new Object[constructor.getParameterCount()];
                for (int i = 0; i < args.length; i++) args[i] = constructor.getParameterTypes()[i].isInstance(mod) ? mod : mod.eventBus;
                constructor.newInstance(args);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Could not build mod " + mod.modId, exception);
            }
        }
    }
}
