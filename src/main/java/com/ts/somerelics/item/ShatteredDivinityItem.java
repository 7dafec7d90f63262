/*
 * Implements a one-per-player curio relic that changes how its wearer takes and recovers from
 * damage. onLivingIncomingDamage runs each hit through up to three unlocked stages: a cut scaled
 * by the attacker's maximum health, a flat cut based on the wearer's maximum health, and deferral
 * of what remains into a queue kept in the player's persistent NBT. curioTick applies queued
 * entries once their release tick passes. The wearer's direct hits and incoming heals pay the
 * queue down first, and unequipping deals whatever is left in one hit. onLivingIncomingDamage has
 * no @SubscribeEvent, so the bus does not call it directly, and its return value reports whether
 * it cancelled the event.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingSourceData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingSourcesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.StatData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemColor;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemShape;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.UpgradeOperation;
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.EntityUtils;
import it.hurts.sskirillss.relics.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import top.theillusivec4.curios.api.SlotContext;

public class ShatteredDivinityItem extends RelicItem {
    /**
     * Ability and stat ids: LEVEL, barrier and escape name abilities, and the others name stats
     * under them; the event handlers read the stats back through getStatValue with these same
     * strings.
     */
    private static final String LEVEL = "level";
    private static final String base_pct = "base_pct";
    private static final String barrier = "barrier";
    private static final String reduction_per = "reduction_per";
    private static final String escape = "escape";
    private static final String delay_duration = "delay_duration";
    private static final String clear_ratio = "clear_ratio";

    /**
     * Persistent-data key for the delayed damage queue, a list of compounds. In each compound,
     * totalAmount is the pending damage, releaseTime is the game tick at which it lands, and
     * mergeUntil is the tick until which new hits are added to that entry instead of starting a
     * new one.
     */
    private static final String tag_DelayHurtQueue = "somerelics:DelayHurtQueue";
    private static final String tag_totalAmount = "totalAmount";
    private static final String tag_releaseTime = "releaseTime";
    private static final String tag_mergeUntil = "mergeUntil";

    /**
     * Only one relic fits in a stack, and its rarity is epic.
     */
    public ShatteredDivinityItem() {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // base_pct starts between 0.01 and 0.05 and gains 0.05 per upgrade, shown as a whole
        // percent. barrier needs relic level 5 and escape needs level 10. delay_duration is in
        // seconds and gains 2 per upgrade. The relic levels up to 35 at a starting cost of 200
        // plus 150 per step, and each ability is a leveling source with its own gem colour.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(LEVEL)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(base_pct)
                                        .initialValue(0.01D, 0.05D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 0))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(barrier)
                                .requiredLevel(5)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(reduction_per)
                                        .initialValue(0.05D, 0.15D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.025D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(escape)
                                .requiredLevel(10)
                                .requiredPoints(3)
                                .maxLevel(5)
                                .stat(StatData.builder(delay_duration)
                                        .initialValue(3D, 5D)
                                        .upgradeModifier(UpgradeOperation.ADD, 2D)
                                        .formatValue(value -> MathUtils.round(value, 0))
                                        .build())
                                .stat(StatData.builder(clear_ratio)
                                        .initialValue(0.05D, 0.1D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 0))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .initialCost(200)
                        .maxLevel(35)
                        .step(150)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(LEVEL)
                                        .initialValue(1)
                                        .gem(GemShape.SQUARE, GemColor.GREEN)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(barrier)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.RED)
                                        .build())
                                .source(LevelingSourceData.abilityBuilder(escape)
                                        .initialValue(0)
                                        .gem(GemShape.SQUARE, GemColor.PURPLE)
                                        .build())
                                .build())
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF4A0E4E)
                                .borderBottom(0xFF2A082C)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF8A2BE2)
                                .endColor(0x4B0082)       // 幽邃深紫
                                .build())
                        .build())
                .build();
    }

    @Override
    public void curioTick(final SlotContext slotContext, final ItemStack stack) {
        super.curioTick(slotContext, stack);

        // Effect stripping, flight and queue release happen only on the server, so the client
        // never applies queued damage itself.
        if (slotContext.entity().level().isClientSide()) return;
        if (!(slotContext.entity() instanceof Player player)) return;
        Level levelEnv = player.level();
        long currentTime = levelEnv.getGameTime();

        // With barrier unlocked, every effect is stripped each server tick, and
        // onMobEffectApplicable blocks new ones between ticks.
        if (isAbilityUnlocked(stack, barrier)) {
            player.removeAllEffects();
        }
        // The abilities are resent through onUpdateAbilities only when mayfly actually changes,
        // not on every tick.
        if (isAbilityUnlocked(stack, escape)) {
            if (!player.getAbilities().mayfly) {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }
        }

        CompoundTag tag = player.getPersistentData();
        // 9 and 10 are the NBT type ids for a list and a compound, so only a well-formed queue of
        // compounds is read.
        if (tag.contains(tag_DelayHurtQueue, 9)) {
            ListTag hurtQueue = tag.getList(tag_DelayHurtQueue, 10);
            // Walking from the end means removing index i never shifts the entries that are still
            // to be visited.
            for (int i = hurtQueue.size() - 1; i >= 0; i--) {
                CompoundTag entry = hurtQueue.getCompound(i);
                // An entry is due once game time reaches its releaseTime. An entry whose amount
                // was paid down to zero is removed without dealing damage.
                if (currentTime >= entry.getLong(tag_releaseTime)) {
                    float pendingDamage = entry.getFloat(tag_totalAmount);
                    if (pendingDamage > 0) {
                        DamageSource delaySource = ModDamageTypes.getSource(levelEnv, ModDamageTypes.DIVINITY_DELAYED_DAMAGE);
                        // The delayed damage type makes onLivingIncomingDamage skip this hit, so
                        // it cannot be reduced or deferred a second time.
                        Somerelics.SomerelicsEvent.noTranslationDamage(player, delaySource, pendingDamage);
                    }
                    hurtQueue.remove(i);
                }
            }
            // The key is dropped once the queue is empty, so the contains checks in the other
            // handlers can return early.
            if (hurtQueue.isEmpty()) {
                tag.remove(tag_DelayHurtQueue);
            }
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        // Swapping in another copy of the same item keeps flight and the pending queue untouched.
        if(newStack.getItem() == stack.getItem()){
            return;
        }
        if (slotContext.entity().level().isClientSide()) return;
        if (!(slotContext.entity() instanceof Player player)) return;
        // Creative and spectator players keep their own flight. Anyone else loses mayfly and is
        // also brought out of active flight.
        if (!player.isCreative() && !player.isSpectator()) {
            if (player.getAbilities().mayfly) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
        }

        // On removal the whole queue falls due at once, whatever the release times. Entries of 4
        // and 6 are summed and dealt as a single 10-damage hit.
        CompoundTag tag = player.getPersistentData();
        if (tag.contains(tag_DelayHurtQueue, 9)) {
            // A dead player takes no flush, but the queue is still cleared below.
            if (player.isAlive())
            {
                ListTag hurtQueue = tag.getList(tag_DelayHurtQueue, 10);
                float totalHurtFlush = 0;
                for (int i = 0; i < hurtQueue.size(); i++) {
                    CompoundTag entry = hurtQueue.getCompound(i);
                    totalHurtFlush += entry.getFloat(tag_totalAmount);
                }
                if (totalHurtFlush > 0) {
                    DamageSource delaySource = ModDamageTypes.getSource(player.level(), ModDamageTypes.DIVINITY_DELAYED_DAMAGE);
                    Somerelics.SomerelicsEvent.noTranslationDamage(player, delaySource, totalHurtFlush);
                }
            }
            tag.remove(tag_DelayHurtQueue);
        }
    }

    /**
     * A wearer that is not a player can never remove the relic.
     */
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Only a creative player can take the relic off.
        if (!(slotContext.entity() instanceof Player player)) return false;
        return player.isCreative();
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // On top of the base checks, equipping succeeds only when no other copy of this relic is
        // already worn.
        if (!super.canEquip(slotContext, stack)) {
            return false;
        }

        if (!(slotContext.entity() instanceof Player player)) return false;
        List<ItemStack> stackList = new ArrayList<>(
                EntityUtils.findEquippedCurios(player, ModItems.SHATTERED_DIVINITY.get())
        );

        // The comparison is by reference, so a stack that is already equipped and being re-checked
        // does not count against itself.
        stackList.removeIf(equippedStack -> equippedStack == stack);

        return stackList.isEmpty();
    }

    @EventBusSubscriber
    public static class ShatteredDivinityEvents {

        @SubscribeEvent
        public static void onMobEffectApplicable(final MobEffectEvent.Applicable event) {
            if (!(event.getEntity() instanceof Player player)) return;

            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SHATTERED_DIVINITY.get());
            // Only the first equipped copy is read; canEquip keeps the count at one.
            ItemStack stack = stackList.isEmpty() ? ItemStack.EMPTY : stackList.get(0);
            if (!(stack.getItem() instanceof ShatteredDivinityItem relic)) return;
            if(relic.isAbilityUnlocked(stack, barrier))
            {
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            }
        }

        /**
         * Damage flows through three stages in order, and each stage works on the amount the
         * previous one left. A stage can cancel the event outright, and in that case true is
         * returned straight away.
         */
        public static boolean onLivingIncomingDamage(final LivingIncomingDamageEvent event) {
            if (!(event.getEntity() instanceof Player player)) return false;
            // Queued damage released by curioTick or onUnequip passes through unchanged. Without
            // this check it would be deferred again every time it came due.
            if (event.getSource().is(ModDamageTypes.DIVINITY_DELAYED_DAMAGE)) return false;

            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SHATTERED_DIVINITY.get());
            ItemStack stack = stackList.isEmpty() ? ItemStack.EMPTY : stackList.get(0);
            if (!(stack.getItem() instanceof ShatteredDivinityItem relic)) return false;

            float incomingDamage = event.getAmount();
            // Hits of zero or less are left to other code untouched.
            if (incomingDamage <= 0) return false;

            float playerMaxHp = player.getMaxHealth();
            long currentTime = player.level().getGameTime();

            // This applies only when the damage source has a living causing entity. Environmental
            // damage skips straight to barrier.
            if (relic.isAbilityUnlocked(stack, LEVEL) && event.getSource().getEntity() instanceof LivingEntity attacker) {
                float attackerMaxHp = attacker.getMaxHealth();
                float basePctValue = (float) relic.getStatValue(stack, LEVEL, base_pct);
                // The immunity threshold is the player's max health times base_pct. With 20 max
                // health and base_pct 0.25 the threshold is 5, so an attacker with 5 or less max
                // health deals nothing.
                float threshMaxHp = playerMaxHp * basePctValue;
                // Experience is granted for every hit from a living attacker, whether or not it is
                // then nullified.
                relic.spreadRelicExperience(player, stack, 1);
                if (attackerMaxHp <= threshMaxHp) {
                    event.setAmount(0.0F);
                    event.setCanceled(true);
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.2F);
                    return true;
                }

                // This guards the division below when base_pct or max health is zero.
                if (threshMaxHp != 0.0F) {
                    // Here the attacker's max health is above the threshold, so the excess is
                    // positive. Damage ends up multiplied by min(1, excess / threshold). With a
                    // threshold of 5, an attacker with 7.5 max health has a ratio of 0.5, so
                    // mitigation is 0.5 and the damage is halved. At 10 or more, mitigation is 0
                    // and the damage goes through in full.
                    float excessHp = attackerMaxHp - threshMaxHp;
                    float excessPercentOfMaxHp = excessHp / threshMaxHp;
                    float mitigation = 1.0F - Math.min(1.0F, excessPercentOfMaxHp);
                    if (mitigation > 0) {
                        incomingDamage *= (1.0F - mitigation);
                    }
                }
            }

            if (relic.isAbilityUnlocked(stack, barrier)) {
                if (incomingDamage > 0) {
                    float reductionPct = (float) relic.getStatValue(stack, barrier, reduction_per);
                    // The flat cut is max health times reduction_per. With 20 health and 0.15 the
                    // cut is 3, so a 5-damage hit becomes 2 and a 2.5-damage hit is cancelled
                    // entirely.
                    float flatReduction = playerMaxHp * reductionPct;
                    incomingDamage -= flatReduction;
                    relic.spreadRelicExperience(player, stack, 1);
                    if (incomingDamage <= 0) {
                        event.setAmount(0.0F);
                        event.setCanceled(true);
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.2F);
                        return true;
                    }
                }
            }
            // Any damage still left is deferred in full rather than taken now.
            if (relic.isAbilityUnlocked(stack, escape) && incomingDamage > 0) {
                CompoundTag tag = player.getPersistentData();
                ListTag hurtQueue = tag.contains(tag_DelayHurtQueue, 9)
                        ? tag.getList(tag_DelayHurtQueue, 10)
                        : new ListTag();
                float delayDuration = (float) relic.getStatValue(stack, escape, delay_duration);
                // delay_duration is converted from seconds to ticks at 20 ticks per second. A
                // value of 5 releases the entry 100 ticks after the current tick.
                long releaseTime = currentTime + (long)(delayDuration * 20.0F);

                boolean merged = false;
                // A hit arriving before the newest entry's mergeUntil is added to that entry and
                // keeps its release tick. mergeUntil is set only when an entry is created, so a
                // steady burst cannot extend the window past 10 ticks.
                if (!hurtQueue.isEmpty()) {
                    CompoundTag lastNode = hurtQueue.getCompound(hurtQueue.size() - 1);
                    long mergeUntil = lastNode.getLong(tag_mergeUntil);
                    if (currentTime < mergeUntil) {
                        float oldAmount = lastNode.getFloat(tag_totalAmount);
                        lastNode.putFloat(tag_totalAmount, oldAmount + incomingDamage);
                        merged = true;
                    }
                }
                if (!merged) {
                    CompoundTag damageNode = new CompoundTag();
                    damageNode.putFloat(tag_totalAmount, incomingDamage);
                    damageNode.putLong(tag_releaseTime, releaseTime);
                    damageNode.putLong(tag_mergeUntil, currentTime + 10L);
                    hurtQueue.add(damageNode);
                }
                // Writing the list back stores a freshly created queue; a list read from the tag
                // is stored again under the same key.
                tag.put(tag_DelayHurtQueue, hurtQueue);
                // The hit is cancelled now, and curioTick applies it once releaseTime passes.
                event.setAmount(0.0F);
                event.setCanceled(true);
                return true;
            } else {
                // When nothing was deferred, the reduced amount replaces the original and the
                // event carries on.
                event.setAmount(incomingDamage);
                return false;
            }
        }

        /**
         * Lowest priority means the damage has already been through other handlers. Requiring the
         * player to be the direct entity excludes hits where the player is only the owner, such as
         * projectiles.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerAttack(final LivingDamageEvent.Post event) {
            if (!(event.getSource().getEntity() instanceof Player player)) return;
            if (event.getSource().getDirectEntity() != player) return;
            // Only damage the player actually dealt after all reductions counts towards paying off
            // the queue.
            if (event.getNewDamage() <= 0) return;

            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SHATTERED_DIVINITY.get());
            ItemStack stack = stackList.isEmpty() ? ItemStack.EMPTY : stackList.get(0);
            if (!(stack.getItem() instanceof ShatteredDivinityItem relic)) return;
            if (!relic.isAbilityUnlocked(stack, escape)) return;

            CompoundTag tag = player.getPersistentData();
            if (!tag.contains(tag_DelayHurtQueue)) return;
            ListTag hurtQueue = tag.getList(tag_DelayHurtQueue, 10);
            if (hurtQueue.isEmpty()) return;

            float damageDealt = event.getNewDamage();
            float clearFactor = (float) relic.getStatValue(stack, escape, clear_ratio);
            // The clearing budget is the damage dealt times clear_ratio. A 20-damage hit at a
            // ratio of 0.1 clears 2 points of pending damage.
            float availableClearAmount = damageDealt * clearFactor;

            // Entries are appended as they are created, so this pays the oldest debt first. Each
            // entry cleared in full grants one experience point. A partial payment uses up the
            // budget and ends the loop.
            for (int i = 0; i < hurtQueue.size(); i++) {
                CompoundTag entry = hurtQueue.getCompound(i);
                float remainingDamage = entry.getFloat(tag_totalAmount);
                if (remainingDamage <= availableClearAmount) {
                    availableClearAmount -= remainingDamage;
                    entry.putFloat(tag_totalAmount, 0.0F);
                    relic.spreadRelicExperience(player, stack, 1);
                } else {
                    entry.putFloat(tag_totalAmount, remainingDamage - availableClearAmount);
                    availableClearAmount = 0;
                    break;
                }
            }
            // Entries paid down to zero are removed, and the key goes away with the last of them.
            hurtQueue.removeIf(node -> ((CompoundTag) node).getFloat(tag_totalAmount) <= 0);
            if (hurtQueue.isEmpty()) {
                tag.remove(tag_DelayHurtQueue);
            } else {
                tag.put(tag_DelayHurtQueue, hurtQueue);
            }
        }

        @SubscribeEvent(priority = EventPriority.LOW)
        public static void onPlayerHeal(final LivingHealEvent event) {
            if (!(event.getEntity() instanceof Player player)) return;
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SHATTERED_DIVINITY.get());
            ItemStack stack = stackList.isEmpty() ? ItemStack.EMPTY : stackList.get(0);
            if (!(stack.getItem() instanceof ShatteredDivinityItem relic)) return;
            if (!relic.isAbilityUnlocked(stack, escape)) return;

            CompoundTag tag = player.getPersistentData();
            if (!tag.contains(tag_DelayHurtQueue)) return;
            ListTag hurtQueue = tag.getList(tag_DelayHurtQueue, 10);
            if (hurtQueue.isEmpty()) return;

            // The heal is spent on the queue first, oldest entries first. With a heal of 6 and a
            // queue of [4, 5], the first entry is cleared, the second drops to 3, and the player
            // heals 0.
            float availableClearAmount = event.getAmount();
            for (int i = 0; i < hurtQueue.size(); i++) {
                CompoundTag entry = hurtQueue.getCompound(i);
                float remainingDamage = entry.getFloat(tag_totalAmount);
                if (remainingDamage <= availableClearAmount) {
                    availableClearAmount -= remainingDamage;
                    entry.putFloat(tag_totalAmount, 0.0F);
                    relic.spreadRelicExperience(player, stack, 1);
                } else {
                    entry.putFloat(tag_totalAmount, remainingDamage - availableClearAmount);
                    availableClearAmount = 0;
                    break;
                }
            }
            // Only what the queue did not absorb is actually healed. A heal that is smaller than
            // the pending damage is fully consumed.
            event.setAmount(availableClearAmount);
            hurtQueue.removeIf(node -> ((CompoundTag) node).getFloat(tag_totalAmount) <= 0);
            if (hurtQueue.isEmpty()) {
                tag.remove(tag_DelayHurtQueue);
            } else {
                tag.put(tag_DelayHurtQueue, hurtQueue);
            }
        }
    }
}
