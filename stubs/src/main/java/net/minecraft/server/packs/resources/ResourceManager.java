// Stand-in for Minecraft's ResourceManager: the packs are the data/ and assets/ folders of the classpath's
// folders (the mod's and the stand-in's, not the library jars').
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ResourceManager {
    /** Each {@code <type>/<ns>/<folder>/<path>.json}, by {@code ns:path}. */
    public static Map<ResourceLocation, JsonElement> listJson(String type, String folder) {
        Map<ResourceLocation, JsonElement> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path root : roots(type)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".json")).toList()) {
                    Path relative = root.relativize(file);
                    String path = relative.subpath(1, relative.getNameCount()).toString().replace(".json", "");
                    if (path.startsWith(folder + "/")) {
                        // A file that does not parse as JSON throws out of this method, where
                        // Minecraft's JSON loaders log the file and go on.
                        found.put(ResourceLocation.fromNamespaceAndPath(relative.getName(0).toString(), path.substring(folder.length() + 1)),
                                JsonParser.parseString(Files.readString(file)));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return found;
    }

    /** The folders named {@code name} at the top of the classpath's folders. */
    public static List<Path> roots(String name) {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(name))) {
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return roots;
    }
}
