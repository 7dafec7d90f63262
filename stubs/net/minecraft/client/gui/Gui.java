// Stand-in for Minecraft's Gui: draws its layers in order; the vanilla ones draw nothing here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class Gui {
    public final List<ResourceLocation> layerIds = new ArrayList<>(List.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.EXPERIENCE_BAR, VanillaGuiLayers.CHAT));
    public final List<LayeredDraw.Layer> layers = new ArrayList<>(List.of((g, d) -> {}, (g, d) -> {}, (g, d) -> {}));

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        layers.forEach(layer -> layer.render(guiGraphics, deltaTracker));
    }
}
