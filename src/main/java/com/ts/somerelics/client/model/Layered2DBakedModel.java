package com.ts.somerelics.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ts.somerelics.item.PrefaceItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * The base model with part i drawn on top for each bit i set in the stack's toggle mask.
 */
public class Layered2DBakedModel extends BakedModelWrapper<BakedModel> {
    private final List<BakedModel> parts;
    private final int mask;

    public Layered2DBakedModel(BakedModel base, List<BakedModel> parts) {
        this(base, parts, 0);
    }

    private Layered2DBakedModel(BakedModel base, List<BakedModel> parts, int mask) {
        super(base);
        this.parts = parts;
        this.mask = mask;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
        List<BakedQuad> quads = new ArrayList<>(super.getQuads(state, side, rand));
        for (int i = 0; i < parts.size(); i++) {
            if ((mask & (1 << i)) != 0) quads.addAll(parts.get(i).getQuads(state, side, rand));
        }
        return quads;
    }

    // The game draws the model that applyTransform returns, then each of its render passes, so
    // both keep this wrapper rather than the bare base the wrapped model would give.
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
                return new Layered2DBakedModel(originalModel, parts, PrefaceItem.getToggleMask(stack));
            }
        };
    }
}
