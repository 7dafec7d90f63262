/*
 * Sets up the mod's registries, network payloads and common config on the mod event bus at
 * construction, and handles incoming damage to living entities in one static listener. The
 * listener runs at highest priority and still receives events that are already canceled. It works
 * in a fixed order: the crime hook first, then a cancel for fissure invulnerability, then soul
 * damage that lowers max health through one persistent attribute modifier, then attack hooks for
 * player attackers, then defence hooks for player victims, where the first hook that returns true
 * ends the chain. noTranslationDamage deals damage through invulnerability frames and restores the
 * target's hurt state and motion afterwards.
 */
package com.ts.somerelics;

import com.mojang.logging.LogUtils;
import com.ts.somerelics.config.SomeRelicsConfig;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.core.ModRecipes;
import com.ts.somerelics.item.BloodGrailItem;
import com.ts.somerelics.item.CrimeItem;
import com.ts.somerelics.item.PowerSawItem;
import com.ts.somerelics.item.ShatteredDivinityItem;
import com.ts.somerelics.item.ShieldOfTheCenturyItem;
import com.ts.somerelics.item.SparkItem;
import com.ts.somerelics.item.YinYangPendantItem;
import com.ts.somerelics.network.ModNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.slf4j.Logger;

@Mod("somerelics")
public class Somerelics {
    public static final String MOD_ID = "somerelics";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Persistent-data key of a compound tag; while that compound holds tag_invulnerable, every
     * incoming damage event on the entity is canceled.
     */
    private static final String tag_fissure = MOD_ID + ":fissure";
    private static final String tag_invulnerable = "invul_ticks";

    public Somerelics(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.ITEMS.register(modEventBus);
        ModRecipes.register(modEventBus);
        modEventBus.addListener(ModNetwork::registerPayloads);

        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.COMMON, SomeRelicsConfig.SPEC);
        LOGGER.info("Somerelics 物品與網路管線已掛載！");
    }

    // 純靜態對接 EventBus
    @EventBusSubscriber
    public static class SomerelicsEvent {

        /**
         * One shared modifier ID, so successive soul hits add up into a single MAX_HEALTH modifier
         * instead of piling up separate ones.
         */
        private static final ResourceLocation SOUL_DAMAGE_ID = ResourceLocation.fromNamespaceAndPath(MOD_ID, "soul_damage_reduction");

        //破無敵致死
        public static void noTranslationDamage(LivingEntity entity, DamageSource source, float amount) {
            // Zero or negative amounts and dead targets are skipped before any state is saved or
            // changed.
            if (amount <= 0 || !entity.isAlive()) return;
            // 1. 紀錄變數
            int oldInvuln = entity.invulnerableTime;
            // hurtTime and motion are saved so the hurt flash and knockback from the forced hit
            // can be undone below.
            int oldHurtTime = entity.hurtTime;
            Vec3 oldMotion = entity.getDeltaMovement();
            // 2. 破無敵
            entity.invulnerableTime = 0;
            // 3. 執行傷害
            entity.hurt(source, amount);
            // 4. 恢復變數
            entity.invulnerableTime = oldInvuln;
            entity.hurtTime = oldHurtTime;
            entity.setDeltaMovement(oldMotion);
            // Clears the velocity-changed flag the hit may have set, so the restored motion is not
            // treated as a fresh push.
            entity.hasImpulse = false;
        }

        /**
         * HIGHEST priority with receiveCanceled makes this run ahead of other listeners, even on
         * events that an earlier listener canceled.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
        public static void onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {
            // Called before any cancel check, so the crime hook sees every event, including
            // canceled ones.
            CrimeItem.CrimeEvent.onLivingIncomingDamage(event);
            LivingEntity livingEntity = event.getEntity();
            CompoundTag pTag= livingEntity.getPersistentData();
            if (pTag.contains(tag_fissure)) {
                CompoundTag fissureTag = pTag.getCompound(tag_fissure);
                //無敵期取消
                if (fissureTag.contains(tag_invulnerable)) {
                    event.setCanceled(true);
                    return;
                }
            }
            // Soul damage also lowers max health; unless the event is canceled below, the hit
            // itself still goes on at its full amount.
            if(event.getSource().is(ModDamageTypes.SOUL_DAMAGE)){
                float damageAmount = event.getAmount();
                double currentMaxHealth = livingEntity.getMaxHealth();
                // An amount at or above current max health kills outright, e.g. max 20 and amount
                // 20.
                if (damageAmount >= currentMaxHealth) {
                    livingEntity.kill();
                    event.setCanceled(true);
                    return;
                }
                AttributeInstance maxHealthAttr = livingEntity.getAttribute(Attributes.MAX_HEALTH);
                if (maxHealthAttr != null) {
                    double reduction = damageAmount;
                    // Max health never drops below 1. With max 20 and amount 19.5, 0.5 would be
                    // left, so the reduction becomes 19 and the hit is canceled.
                    if (currentMaxHealth - reduction < 1.0) {
                        reduction = currentMaxHealth - 1.0;
                        event.setAmount(0.0F);
                        event.setCanceled(true);
                    }
                    if (reduction > 0.0) {
                        AttributeModifier existingModifier = maxHealthAttr.getModifier(SOUL_DAMAGE_ID);
                        // The old amount is read before removal so the new modifier carries the
                        // running total, e.g. previous -5 plus a reduction of 3 gives -8.
                        double previousReduction = existingModifier != null ? existingModifier.amount() : 0.0;
                        maxHealthAttr.removeModifier(SOUL_DAMAGE_ID);
                        AttributeModifier newModifier = new AttributeModifier(
                                SOUL_DAMAGE_ID, previousReduction - reduction, AttributeModifier.Operation.ADD_VALUE
                        );
                        // A permanent modifier is saved with the entity, so the loss persists.
                        maxHealthAttr.addPermanentModifier(newModifier);
                        // Current health is clamped down to the lowered maximum; with health 20
                        // and a new max of 15, health becomes 15.
                        if (livingEntity.getHealth() > livingEntity.getMaxHealth()) {
                            livingEntity.setHealth(livingEntity.getMaxHealth());
                        }
                    }
                }
            }
            // Stops here if a step above or an earlier listener canceled the event.
            if(event.isCanceled()){return;}

            // Attack hooks depend only on the attacker being a player; the victim may be any
            // living entity.
            if(event.getSource().getEntity() instanceof Player){
                SparkItem.SparkEvent.onPlayerAttack(event);
                PowerSawItem.PowerSawEvent.onPlayerAttack(event);
            }
            if(!(livingEntity instanceof Player)){return;}
            // Each defence hook returns true to stop the chain, so this order decides which relic
            // takes effect first.
            if(ShatteredDivinityItem.ShatteredDivinityEvents.onLivingIncomingDamage(event)){return;}
            if(BloodGrailItem.GrailEvent.onLivingIncomingDamageHIGHEST(event)){return;}
            if(YinYangPendantItem.YinYangEvents.onLivingIncomingDamageHIGHEST(event)){return;}
            if(ShieldOfTheCenturyItem.ShieldEvent.onLivingIncomingDamageHIGHEST(event)){return;}
        }
    }
}
