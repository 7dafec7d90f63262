/*
 * Client-only mod-bus listeners register extra standalone item models, then replace the baked
 * inventory models of the preface and fate items with layered wrappers built from them. The bake
 * step only reads models that the register step requested, so the names and index ranges in both
 * methods must match: preface has a base and parts 1–7, fate has a base, parts 1–9 and stable
 * models 0–9. Parts that fail to load are skipped, and a missing base leaves the item's original
 * model in place.
 */
package com.ts.somerelics.client.event;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.client.model.Layered2DBakedModel;
import com.ts.somerelics.client.model.Numbered2DBakedModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = Somerelics.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModelEvents {

    // 1. 強制註冊圖層模型檔案
    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/preface_base")));
        // These bounds must match the lookup loop in onModifyBakingResult, or parts fail to load
        // or are never baked.
        for (int i = 1; i <= 7; i++) {
            event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/preface_part_" + i)));
        }
        event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/fate_base")));
        for (int i = 1; i <= 9; i++) {
            event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/fate_part_" + i)));
        }
        // Stable models are numbered from 0, which gives ten of them, unlike the parts that start
        // at 1.
        for (int i = 0; i <= 9; i++) {
            event.register(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/fate_stable_" + i)));
        }
    }

    // 2. 攔截烘焙並注入動畫層
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // 包裹 Preface
        ModelResourceLocation prefaceLocation = ModelResourceLocation.inventory(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "preface"));
        // Looked up under the same standalone key it was registered with; this is null if the
        // model file failed to load.
        BakedModel prefaceBase = event.getModels().get(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/preface_base")));

        List<BakedModel> prefaceParts = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            BakedModel part = event.getModels().get(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/preface_part_" + i)));
            // A missing part is dropped rather than stored as null, so later parts shift down; if
            // part 3 is absent, part 4 ends up at index 2.
            if (part != null) prefaceParts.add(part);
        }
        // Without a base the wrapper is not built, and the plain inventory model stays.
        if (prefaceBase != null) {
            event.getModels().put(prefaceLocation, new Layered2DBakedModel(prefaceBase, prefaceParts));
        }

        // 包裹 Fate
        ModelResourceLocation fateLocation = ModelResourceLocation.inventory(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "fate"));
        BakedModel fateAnimatedBase = event.getModels().get(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/fate_base")));

        List<BakedModel> fateDynamicParts = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            BakedModel part = event.getModels().get(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/fate_part_" + i)));
            if (part != null) fateDynamicParts.add(part);
        }

        List<BakedModel> fateStableModels = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            BakedModel stable = event.getModels().get(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "item/fate_stable_" + i)));
            // Nulls are dropped here too, so the stable list can be shorter than ten and indexes
            // shift.
            if (stable != null) fateStableModels.add(stable);
        }

        if (fateAnimatedBase != null) {
            // Replaces the fate inventory entry with a wrapper holding the base, the animated
            // parts and the stable models.
            event.getModels().put(fateLocation, new Numbered2DBakedModel(fateAnimatedBase, fateDynamicParts, fateStableModels));
        }
    }
}
