// Stand-in for NeoForge's RegisterGuiLayersEvent: mods insert GUI layers relative to others.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final List<ResourceLocation> ids;
    private final List<LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(List<ResourceLocation> ids, List<LayeredDraw.Layer> layers) {
        this.ids = ids;
        this.layers = layers;
    }

    /**
     * A duplicate id is not rejected here, whereas NeoForge refuses a layer id registered twice.
     */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int index = ids.indexOf(other);
        if (index < 0) throw new IllegalArgumentException("No GUI layer " + other);
        ids.add(index + 1, id);
        layers.add(index + 1, layer);
    }
}
