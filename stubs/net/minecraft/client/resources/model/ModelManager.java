// Stand-in for Minecraft's ModelManager: bakes a plain model for each model JSON on the classpath that is asked for.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    public Map<ModelResourceLocation, BakedModel> bake(Set<ModelResourceLocation> standalone) {
        models.clear();
        standalone.forEach(location -> bakeIfPresent(location, location.id().getPath()));
        BuiltInRegistries.ITEM.keySet().forEach(id -> bakeIfPresent(ModelResourceLocation.inventory(id), "item/" + id.getPath()));
        return models;
    }

    private void bakeIfPresent(ModelResourceLocation location, String path) {
        ResourceLocation model = ResourceLocation.fromNamespaceAndPath(location.id().getNamespace(), path);
        if (getClass().getClassLoader().getResource("assets/" + model.getNamespace() + "/models/" + path + ".json") != null) {
            models.put(location, new SimpleBakedModel(model));
        }
    }

    public BakedModel getModel(ModelResourceLocation location) {
        // An unknown location gives null here, unlike Minecraft, which returns the missing model.
        return models.get(location);
    }
}
