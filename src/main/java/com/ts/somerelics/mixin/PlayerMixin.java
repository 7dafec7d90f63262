/*
 * Two hooks on Player send eating through SlimeItem. One decides at the start of canEat whether
 * the player may eat; the other replaces the FoodData.eat call inside eat with the Slime's own
 * gain.
 */
package com.ts.somerelics.mixin;

import com.ts.somerelics.item.SlimeItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Joins the Slime's food rules to the player: eating is allowed while the Slime has room, and the
 * food gained while one is worn goes through SlimeItem.applyFoodGain.
 */
@Mixin(Player.class)
public abstract class PlayerMixin {
    @Inject(method = "canEat", at = @At("HEAD"), cancellable = true)
    private void somerelics$canEat(boolean canAlwaysEat, CallbackInfoReturnable<Boolean> cir) {
        Player player = (Player) (Object) this;
        // Calls where canAlwaysEat is set, and invulnerable players, keep the vanilla check. For
        // all others the result comes wholly from SlimeItem and the vanilla check never runs.
        if (!canAlwaysEat && !player.getAbilities().invulnerable) {
            FoodData foodData = player.getFoodData();
            cir.setReturnValue(SlimeItem.canPlayerEatOrGain(player, foodData.getFoodLevel(), foodData.getSaturationLevel()));
        }
    }

    @Redirect(method = "eat", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/food/FoodData;eat(Lnet/minecraft/world/food/FoodProperties;)V"))
    private void somerelics$eat(FoodData foodData, FoodProperties foodProperties) {
        Player player = (Player) (Object) this;
        if (SlimeItem.hasSlimeEquipped(player)) {
            SlimeItem.applyFoodGain(player, foodData, foodProperties.nutrition(), foodProperties.saturation());
        } else {
            // Without a Slime the original call is made unchanged.
            foodData.eat(foodProperties);
        }
    }
}
