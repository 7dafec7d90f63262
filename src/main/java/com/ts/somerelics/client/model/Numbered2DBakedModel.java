/*
 * Picks, per item stack, which baked model draws it. A stack whose custom model data indexes into
 * stableModels gets that prebuilt model as it is. Any other stack gets a fresh wrapper over the
 * same base, with one of dynamicParts as its frame, chosen from the level's game time; the item
 * animates because the stack is resolved again each time it is drawn. getQuads puts the frame's
 * quads after the base's, and applyTransform and getRenderPasses both hand back that per-stack
 * wrapper.
 */
package com.ts.somerelics.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * Custom model data n shows stable model n. Any other stack shows the base with one dynamic part
 * on top, moving to the next part every 2 game ticks.
 */
public class Numbered2DBakedModel extends BakedModelWrapper<BakedModel> {
    private final List<BakedModel> dynamicParts;
    private final List<BakedModel> stableModels;
    /**
     * Null in the instance built by the public constructor, so that one draws the base alone; only
     * wrappers made in resolve carry a part.
     */
    private final BakedModel frame;

    public Numbered2DBakedModel(BakedModel base, List<BakedModel> dynamicParts, List<BakedModel> stableModels) {
        this(base, dynamicParts, stableModels, null);
    }

    private Numbered2DBakedModel(BakedModel base, List<BakedModel> dynamicParts, List<BakedModel> stableModels, BakedModel frame) {
        super(base);
        this.dynamicParts = dynamicParts;
        this.stableModels = stableModels;
        this.frame = frame;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
        List<BakedQuad> quads = new ArrayList<>(super.getQuads(state, side, rand));
        if (frame != null) quads.addAll(frame.getQuads(state, side, rand));
        return quads;
    }

    // As in Layered2DBakedModel: the game draws what these return, so they keep this wrapper.
    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        super.applyTransform(context, poseStack, applyLeftHandTransform);
        return this;
    }

    @Override
    public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }

    @Override
    public ItemOverrides getOverrides() {
        return new ItemOverrides() {
            @Override
            public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
                CustomModelData data = stack.get(DataComponents.CUSTOM_MODEL_DATA);
                // Negative values, values of stableModels.size() or more, and stacks with no
                // custom model data all fall through to the animated case.
                if (data != null && data.value() >= 0 && data.value() < stableModels.size()) {
                    return stableModels.get(data.value());
                }
                if (dynamicParts.isEmpty()) return originalModel;
                // Each part is shown for 2 ticks. With 3 parts, time 7 gives 7 / 2 = 3 and 3 % 3 =
                // 0, so part 0; time 8 gives part 1. With no level the time is 0, so the first
                // part is shown.
                long time = level == null ? 0 : level.getGameTime();
                return new Numbered2DBakedModel(originalModel, dynamicParts, stableModels, dynamicParts.get((int) (time / 2 % dynamicParts.size())));
            }
        };
    }
}
