// Stand-in for Minecraft's Language: the en_us translations of every namespace on the classpath.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    public static Language getInstance() {
        // Loads every en_us file lazily, while the real client loads its chosen language.
        if (instance == null) {
            instance = new Language();
            ResourceManager.listResources("assets", "lang", ".json").forEach((id, path) -> {
                if (id.getPath().equals("en_us")) {
                    ResourceManager.readJson(path).entrySet().forEach(e -> instance.translations.put(e.getKey(), e.getValue().getAsString()));
                }
            });
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
