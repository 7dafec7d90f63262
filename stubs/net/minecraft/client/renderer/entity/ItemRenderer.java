// Stand-in for Minecraft's ItemRenderer: the model an item stack is drawn with, after its overrides, and the quads drawing it gives.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        BakedModel model = modelManager.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        BakedModel resolved = model.getOverrides().resolve(model, stack, level instanceof ClientLevel client ? client : null, entity, seed);
        // A null override result falls back to the base model here, whereas Minecraft gives the
        // missing model.
        return resolved == null ? model : resolved;
    }

    /**
     * Minecraft's renderStatic draws into a buffer and returns nothing, while this one returns the
     * quads.
     */
    public List<BakedQuad> renderStatic(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, Level level, int seed) {
        List<BakedQuad> drawn = new ArrayList<>();
        for (BakedModel pass : getModel(stack, level, null, seed).applyTransform(context, poseStack, false).getRenderPasses(stack, true)) {
            drawn.addAll(pass.getQuads(null, null, RandomSource.create()));
        }
        return drawn;
    }
}
