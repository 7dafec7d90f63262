/*
 * Defines a wearable relic whose toggleable ability, on a player's hit, teleports the attacker
 * behind the target and starts timed buffs. constructDefaultRelicData declares five abilities and
 * their stats. The damage handler reads those stats through getStatValue and writes absolute
 * game-time deadlines into a compound kept in the player's persistent data. curioTick then
 * re-applies or removes the matching attribute modifiers on each server tick until each deadline
 * passes, and onUnequip strips them unless another Fissure takes the slot. Further handlers cancel
 * targeting and zero visibility, and client handlers hide the model and hand, while the wearer has
 * invisibility.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingSourceData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingSourcesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.StatData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemColor;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemShape;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.UpgradeOperation;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.LootData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.EntityUtils;
import it.hurts.sskirillss.relics.utils.MathUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import top.theillusivec4.curios.api.SlotContext;

public class FissureItem extends RelicItem {
    /**
     * Ability ids; each stat id below belongs to the ability declared just above it, and these
     * same strings are passed to getStatValue, isAbilityUnlocked and the leveling sources, so
     * every use refers to the constant rather than a literal.
     */
    public static final String flicker = "flicker";

    public static final String improve = "improve";
    public static final String cooldown = "cooldown";

    public static final String dislocation = "dislocation";

    public static final String fasttime = "fasttime";
    public static final String speed = "speed";
    public static final String atktime = "atktime";
    public static final String damage = "damage";


    public static final String decline = "decline";

    public static final String invtime = "invtime";
    public static final String vistime = "vistime";

    public static final String raid = "raid";

    public static final String next = "next";
    public static final String upgrade = "upgrade";
    public static final String touch = "touch";

    public static final String backstab = "backstab";
    public static final String upper = "upper";


    public FissureItem() {
        // A single stack of epic rarity; canEquip further limits a player to one worn copy.
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }


    @Override
    public RelicData constructDefaultRelicData() {
        // Builds the stat table the event handlers read. Percent stats (improve, speed, damage,
        // upgrade, upper) are stored as fractions and multiplied by 100 only for display, so 0.15
        // shows as 15.0. Time stats are seconds that the handlers multiply by 20 into ticks.
        // Cooldown is the one stat that shrinks on upgrade: each step adds -15, so 120 becomes
        // 105, then 90. requiredLevel gates the later abilities at levels 3, 5, 10 and 15.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()

                        .ability(AbilityData.builder(flicker)
                                .maxLevel(5)
                                .active(CastData.builder().type(CastType.TOGGLEABLE).build())
                                .stat(StatData.builder(improve)
                                        .initialValue(0.15, 0.25)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(cooldown)
                                        .initialValue(120D, 90D)
                                        .upgradeModifier(UpgradeOperation.ADD, -15D)
                                        .formatValue(value -> MathUtils.round(value, 0))
                                        .build())
                                .build())


                        .ability(AbilityData.builder(dislocation)
                                .requiredLevel(3)
                                .maxLevel(5)
                                .stat(StatData.builder(fasttime)
                                        .initialValue(0.5, 0.75)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.25)
                                        .formatValue(value -> MathUtils.round(value, 2))
                                        .build())
                                .stat(StatData.builder(speed)
                                        .initialValue(0.75, 1.25)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.35)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(atktime)
                                        .initialValue(3.0, 3.75)
                                        .upgradeModifier(UpgradeOperation.ADD, 1.25)
                                        .formatValue(value -> MathUtils.round(value, 2))
                                        .build())
                                .stat(StatData.builder(damage)
                                        .initialValue(0.1, 0.25)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .build())


                        .ability(AbilityData.builder(decline)
                                .requiredLevel(5)
                                .maxLevel(3)
                                .requiredPoints(2)
                                .stat(StatData.builder(invtime)
                                        .initialValue(0.11, 0.34)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.22)
                                        .formatValue(value -> MathUtils.round(value, 2))
                                        .build())
                                .stat(StatData.builder(vistime)
                                        .initialValue(1.5, 2.0)
                                        .upgradeModifier(UpgradeOperation.ADD, 1.0)
                                        .formatValue(value -> MathUtils.round(value, 1))
                                        .build())
                                .build())


                        .ability(AbilityData.builder(raid)
                                .requiredLevel(10)
                                .maxLevel(5)
                                .stat(StatData.builder(next)
                                        .initialValue(0.75, 1.25)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.25)
                                        .formatValue(value -> MathUtils.round(value, 2))
                                        .build())
                                .stat(StatData.builder(upgrade)
                                        .initialValue(0.25, 0.5)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.2)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(touch)
                                        .initialValue(0.5, 0.75)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.25)
                                        .formatValue(value -> MathUtils.round(value, 2))
                                        .build())
                                .build())


                        .ability(AbilityData.builder(backstab)
                                .requiredLevel(15)
                                .maxLevel(3)
                                .requiredPoints(3)
                                .stat(StatData.builder(upper)
                                        .initialValue(0.5, 0.75)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.25)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .build())
                        .build())


                .leveling(LevelingData.builder()
                        .maxLevel(30)
                        .initialCost(60)
                        .step(100)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(flicker)
                                        .initialValue(1)
                                        .gem(GemShape.SQUARE, GemColor.CYAN)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(dislocation)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.RED)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(decline)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.PURPLE)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(raid)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.ORANGE)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(backstab)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.BLUE)
                                        .build())
                                .build())
                        .build())


                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFFED1C24)
                                .borderBottom(0xFFB100CD)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFFED1C24)
                                .endColor(0xB100CD)
                                .build())
                        .build())


                .loot(LootData.builder().entry(LootEntries.THE_END).build())
                .build();
    }

    /**
     * Allows only one Fissure to be worn. Equipping succeeds when none is found, or when the only
     * one found is this same stack (reference equality, so an identical copy in another slot is
     * refused). For wearers that are not players, this returns false.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        if (!super.canEquip(slotContext, stack)) {
            return false;
        }


        if (slotContext.entity() instanceof Player player) {
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());

            return stackList.isEmpty() || (stackList.size() == 1 && stackList.get(0) == stack);
        }

        return false;
    }

    /**
     * Keys in the player's persistent data: tag_fissure names a compound, and each other key holds
     * an absolute game-time tick at which that effect ends, written by onPlayerAttack and cleared
     * by curioTick, onUnequip or a consuming hit.
     */
    private static final String tag_fissure = "somerelics:fissure";
    private static final String tag_dmg_buff = "dmg_buff_ticks";
    private static final String tag_next_attack = "next_attack_ticks";
    private static final String tag_invulnerable = "invul_ticks";
    private static final String tag_speed = "speed_ticks";


    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);


        // Only the server side acts, and only for player wearers, so the deadline bookkeeping and
        // the modifiers are driven from one side.
        if (!slotContext.entity().level().isClientSide() && slotContext.entity() instanceof Player player) {
            CompoundTag tags = player.getPersistentData();
            if (tags.contains(tag_fissure)) {
                long currentTime = player.level().getGameTime();

                CompoundTag tag = tags.getCompound(tag_fissure);

                // Each timed entry follows one rule: while the stored deadline is at or after the
                // current tick, the modifier is applied again with the current stat value; once
                // the deadline is strictly behind, the modifier and its key are removed. Example:
                // a hit at tick 1000 with atktime 3.0 stores 1060; the bonus lasts through tick
                // 1060 and is removed at tick 1061.
                if (tag.contains(tag_dmg_buff)) {
                    if (tag.getLong(tag_dmg_buff) < currentTime) {
                        EntityUtils.removeAttribute(player, stack, Attributes.ATTACK_DAMAGE, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                        tag.remove(tag_dmg_buff);
                    } else {
                        EntityUtils.applyAttribute(player, stack, Attributes.ATTACK_DAMAGE,
                                (float) getStatValue(stack, dislocation, damage),
                                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

                    }
                }

                // The raid reach bonus is additive: touch 0.5 adds half a block of entity
                // interaction range until the deadline passes or a hit consumes the mark.
                if (tag.contains(tag_next_attack)) {
                    if (tag.getLong(tag_next_attack) < currentTime) {
                        EntityUtils.removeAttribute(player, stack, Attributes.ENTITY_INTERACTION_RANGE, AttributeModifier.Operation.ADD_VALUE);
                        tag.remove(tag_next_attack);
                    } else {
                        EntityUtils.applyAttribute(player, stack, Attributes.ENTITY_INTERACTION_RANGE,
                                (float) getStatValue(stack, raid, touch),
                                AttributeModifier.Operation.ADD_VALUE);
                    }
                }

                // The invulnerability entry only expires here; no modifier is attached to it.
                if (tag.contains(tag_invulnerable)) {
                    if (tag.getLong(tag_invulnerable) < currentTime) {
                        tag.remove(tag_invulnerable);
                    }
                }

                // With speed 0.75, ADD_MULTIPLIED_TOTAL multiplies the final movement speed by
                // 1.75, on top of the base-scaled flicker bonus below.
                if (tag.contains(tag_speed)) {
                    if (tag.getLong(tag_speed) < currentTime) {
                        EntityUtils.removeAttribute(player, stack, Attributes.MOVEMENT_SPEED,
                                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                        tag.remove(tag_speed);
                    } else {
                        EntityUtils.applyAttribute(player, stack, Attributes.MOVEMENT_SPEED,
                                (float) getStatValue(stack, dislocation, speed),
                                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    }
                }

                // Dropping the empty compound lets the contains check above skip all of this on
                // later ticks.
                if (tag.isEmpty()) {
                    tags.remove(tag_fissure);
                }
            }


            // Flicker's passive bonus sits outside the deadline block, so it is applied on every
            // server tick while worn. It scales base speed: improve 0.15 adds 15% of base movement
            // speed. It is removed only in onUnequip.
            EntityUtils.applyAttribute(player, stack, Attributes.MOVEMENT_SPEED,
                    (float) getStatValue(stack, flicker, improve),
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE);


        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);

        // When one Fissure replaces another, cleanup is skipped, so running timers and modifiers
        // carry over to the new stack.
        if (newStack.getItem() == stack.getItem()) return;


        if (!slotContext.entity().level().isClientSide() && slotContext.entity() instanceof Player player) {
            CompoundTag tags = player.getPersistentData();

            if (tags.contains(tag_fissure)) {
                CompoundTag tag = tags.getCompound(tag_fissure);

                // Only modifiers whose timer is still recorded are removed; expired ones were
                // already taken off by curioTick.
                if (tag.contains(tag_next_attack)) {
                    EntityUtils.removeAttribute(player, stack, Attributes.ENTITY_INTERACTION_RANGE,
                            AttributeModifier.Operation.ADD_VALUE);
                }

                if (tag.contains(tag_dmg_buff)) {
                    EntityUtils.removeAttribute(player, stack, Attributes.ATTACK_DAMAGE,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                }

                if (tag.contains(tag_speed)) {
                    EntityUtils.removeAttribute(player, stack, Attributes.MOVEMENT_SPEED,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                }


                // Removing the whole compound also discards the invulnerability timer and any
                // pending raid mark, so re-equipping starts with no timers.
                tags.remove(tag_fissure);
            }


            // The passive flicker bonus is removed without any condition, matching its application
            // on every tick in curioTick.
            EntityUtils.removeAttribute(player, stack, Attributes.MOVEMENT_SPEED,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        }
    }

    @EventBusSubscriber
    public static class FissureEvent {
        /**
         * LOWEST priority makes this run after other listeners, so its multipliers act on the
         * amount they leave behind.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerAttack(LivingIncomingDamageEvent event) {
            if (!(event.getSource().getEntity() instanceof Player player)) return;
            List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());
            if (curios.isEmpty()) return;
            // Only the first stack found is used; canEquip keeps a player to one Fissure.
            ItemStack stack = curios.get(0);
            FissureItem relic = (FissureItem) stack.getItem();

            LivingEntity target = event.getEntity();
            // Dead targets and self-inflicted damage are ignored before any state changes.
            if (!target.isAlive() || target == player) return;

            CompoundTag pTag = player.getPersistentData();
            // A missing compound is replaced by a fresh one. It is written back only when a raid
            // mark is consumed or at the end of a flicker cast, so an early return leaves the
            // player data untouched.
            CompoundTag tag = pTag.contains(tag_fissure) ? pTag.getCompound(tag_fissure) : new CompoundTag();


            // A pending raid mark boosts this hit and is then consumed: with upgrade 0.25, 10
            // damage becomes 12.5. The reach bonus tied to the mark is removed at once instead of
            // waiting for curioTick.
            if (!tag.isEmpty() && tag.contains(tag_next_attack)) {
                event.setAmount(event.getAmount() * (float) (1d + relic.getStatValue(stack, raid, upgrade)));
                EntityUtils.removeAttribute(player, stack, Attributes.ENTITY_INTERACTION_RANGE,
                        AttributeModifier.Operation.ADD_VALUE);
                tag.remove(tag_next_attack);

                // The compound is written back or dropped here because the method may return
                // before the final put below.
                if (tag.isEmpty()) {
                    pTag.remove(tag_fissure);
                } else {
                    pTag.put(tag_fissure, tag);
                }

                relic.spreadRelicExperience(player, stack, 1);
            }


            if (relic.isAbilityUnlocked(stack, backstab)) {
                // wrapDegrees folds the yaw difference into -180..180, so its absolute value is
                // how far the attacker's facing is from the target's. Within 60 degrees counts as
                // striking from behind: player yaw 170 and target yaw -170 differ by 340, which
                // wraps to -20, so 20 qualifies. This multiplier stacks on any raid bonus: 12.5
                // with upper 0.5 becomes 18.75.
                double angleDiff = Math.abs(Mth.wrapDegrees(player.getYRot() - target.getYRot()));

                if (angleDiff <= 60) {
                    float backstabBonus = (float) relic.getStatValue(stack, backstab, upper);
                    event.setAmount(event.getAmount() * (1f + backstabBonus));
                    relic.spreadRelicExperience(player, stack, 1);
                }
            }

            if (relic.isAbilityUnlocked(stack, decline)) {
                // A hit landed while invisible only earns experience here; decline grants the
                // invisibility later in this method.
                if (player.hasEffect(MobEffects.INVISIBILITY)) {
                    relic.spreadRelicExperience(player, stack, 1);
                }
            }

            // Everything below is the flicker cast. It needs the ability unlocked, off cooldown
            // and toggled on; otherwise the hit keeps only the bonuses above.
            if (relic.isAbilityOnCooldown(stack, flicker) || !relic.isAbilityUnlocked(stack, flicker)) return;
            if (!relic.isAbilityTicking(stack, flicker)) return;


            // Computes a point behind the target. Minecraft's facing vector for a yaw is (-sin,
            // cos), so adding (sin, -cos) times the offset steps backward. The offset is half the
            // target's width plus 1.2, so a width of 0.6 gives 1.5 blocks. The ray starts half a
            // block above the target's feet.
            double idealOffset = target.getBbWidth() / 2.0D + 1.2D;
            double yawRad = Math.toRadians(target.getYRot());
            Vec3 start = new Vec3(target.getX(), target.getY() + 0.5, target.getZ());
            Vec3 idealEnd = start.add(
                    Math.sin(yawRad) * idealOffset,
                    0,
                    -Math.cos(yawRad) * idealOffset
            );


            // If a block collider lies between the target and that point, the destination is
            // pulled 0.35 back from the hit spot toward the target, so the player does not land
            // inside the block.
            BlockHitResult hit = player.level().clip(new ClipContext(start, idealEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            Vec3 finalPos = idealEnd;
            if (hit.getType() != HitResult.Type.MISS) {
                Vec3 dir = idealEnd.subtract(start).normalize();
                finalPos = hit.getLocation().subtract(dir.scale(0.35));
            }

            // The server path also copies the target's yaw and pitch, so the player ends up
            // looking the same way as the target; the fallback only moves position. Both use the
            // target's foot height, not the raised ray height.
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.teleportTo(serverPlayer.serverLevel(), finalPos.x, target.getY(), finalPos.z, target.getYRot(), target.getXRot());
            } else {
                player.teleportTo(finalPos.x, target.getY(), finalPos.z);
            }


            // Each stat in seconds is multiplied by 20 into ticks, cast to int and added to the
            // current game time, giving the deadlines that curioTick checks. Example: fasttime 0.5
            // at tick 1000 stores 1010.
            long currentTime = player.level().getGameTime();
            if (relic.isAbilityUnlocked(stack, dislocation)) {
                tag.putLong(tag_dmg_buff, currentTime + (int) (relic.getStatValue(stack, dislocation, atktime) * 20));
                tag.putLong(tag_speed, currentTime + (int) (relic.getStatValue(stack, dislocation, fasttime) * 20));
            }

            if (relic.isAbilityUnlocked(stack, decline)) {
                // Invisibility is added with no ambient flag and no particles. This same effect is
                // what the targeting, visibility and render handlers test for.
                player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY,
                        (int) (relic.getStatValue(stack, decline, vistime) * 20), 0, false, false));
                tag.putLong(tag_invulnerable, currentTime + (int) (relic.getStatValue(stack, decline, invtime) * 20));
                // Invulnerability frames are set directly to 60 ticks, three seconds.
                player.invulnerableTime = 60;

            }

            if (relic.isAbilityUnlocked(stack, raid)) {
                // The raid mark is set after the consume check above, so the teleporting hit is
                // never boosted by it; only a later hit before the deadline is, and meanwhile
                // curioTick extends reach by touch.
                tag.putLong(tag_next_attack, currentTime + (int) (relic.getStatValue(stack, raid, next) * 20));
            }

            // A mob that was targeting the attacker loses both its target and its last-attacker
            // reference to the player; only dropping the target earns experience.
            if (relic.isAbilityUnlocked(stack, dislocation) && target instanceof Mob mob) {
                if (mob.getTarget() == player) {
                    mob.setTarget(null);
                    relic.spreadRelicExperience(player, stack, 1);
                }

                if (mob.getLastHurtByMob() == player) {
                    mob.setLastHurtByMob(null);
                }
            }


            // Writing the compound back matters when it was created fresh above.
            pTag.put(tag_fissure, tag);

            // The stat is truncated to whole seconds before conversion to ticks: 120 gives 2400
            // ticks, and 97.5 would give 1940.
            int cdTicks = ((int) relic.getStatValue(stack, flicker, cooldown)) * 20;
            relic.setAbilityCooldown(stack, flicker, cdTicks);
            relic.spreadRelicExperience(player, stack, 1);
        }

        @SubscribeEvent
        public static void onMobTarget(LivingChangeTargetEvent event) {
            // Fires when any living entity picks a new target; only player targets wearing a
            // Fissure matter.
            if (!(event.getNewAboutToBeSetTarget() instanceof Player player)) return;

            List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());
            if (curios.isEmpty()) return;
            ItemStack stack = curios.get(0);
            FissureItem relic = (FissureItem) stack.getItem();

            // While a wearer with flicker unlocked is invisible, the target change is cancelled,
            // so mobs cannot newly lock onto them. Experience is earned only once dislocation is
            // unlocked too.
            if (relic.isAbilityUnlocked(stack, flicker) && player.hasEffect(MobEffects.INVISIBILITY)) {
                event.setCanceled(true);
                if (relic.isAbilityUnlocked(stack, dislocation)) {
                    relic.spreadRelicExperience(player, stack, 1);
                }
            }
        }

        @SubscribeEvent
        public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
            if (!(event.getEntity() instanceof Player player)) return;

            List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());
            if (curios.isEmpty()) return;
            ItemStack stack = curios.get(0);
            FissureItem relic = (FissureItem) stack.getItem();

            if (relic.isAbilityUnlocked(stack, flicker) && player.hasEffect(MobEffects.INVISIBILITY)) {
                // Multiplying visibility by zero removes the wearer from detection checks that use
                // this event.
                event.modifyVisibility(0.0D);
            }
        }
    }

    /**
     * Registered only on the client, because these handlers deal with rendering and the local
     * Minecraft instance.
     */
    @EventBusSubscriber(value = Dist.CLIENT, modid = "somerelics")
    public static class FissureClientEvent {

        @SubscribeEvent
        public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
            Player player = event.getEntity();

            // The cheap effect check runs before the curio lookup, since this fires for every
            // rendered player.
            if (!player.hasEffect(MobEffects.INVISIBILITY)) {
                return;
            }

            List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());
            if (curios.isEmpty()) return;
            ItemStack stack = curios.get(0);
            FissureItem relic = (FissureItem) stack.getItem();

            if (relic.isAbilityUnlocked(stack, flicker)) {
                // Cancelling skips the whole player render, so worn armor and held items vanish
                // too.
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            // Reads the local client player, which is null when no world is loaded; hence the null
            // check.
            Player player = Minecraft.getInstance().player;

            if (player == null || !player.hasEffect(MobEffects.INVISIBILITY)) {
                return;
            }

            List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.FISSURE.get());
            if (curios.isEmpty()) return;
            ItemStack stack = curios.get(0);
            FissureItem relic = (FissureItem) stack.getItem();

            if (relic.isAbilityUnlocked(stack, flicker)) {
                // Cancelling hides the first-person hand and the item it holds.
                event.setCanceled(true);
            }
        }
    }


}
