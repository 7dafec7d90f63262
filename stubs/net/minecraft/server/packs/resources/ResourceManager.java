// Stand-in for Minecraft's resource manager: lists and reads the pack files found in classpath folders.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ResourceManager {
    public static Map<ResourceLocation, Path> listResources(String type, String directory, String suffix) {
        Map<ResourceLocation, Path> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(type))) {
                // Only directory classpath roots are read, so resources inside jars are skipped.
                if (!url.getProtocol().equals("file")) continue;
                try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(directory);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            files.filter(file -> file.toString().endsWith(suffix)).forEach(file -> {
                                String name = dir.relativize(file).toString().replace('\\', '/');
                                found.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                                        name.substring(0, name.length() - suffix.length())), file);
                            });
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    public static JsonObject readJson(Path path) {
        try (Reader reader = Files.newBufferedReader(path)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
