/*
 * Defines a cursed curio relic whose seven single-level abilities each impose a penalty on the
 * wearer: periodic debuffs, experience drain, weakened stats, forced aggression, lost drops,
 * inventory wipes and death that cannot be cancelled. Per-tick effects run server-side in
 * curioTick, which checks which abilities are unlocked on the worn stack. The nested subscriber
 * handles damage, healing, drops, villager interaction, death, visibility and targeting events,
 * each time reading the first equipped copy and checking one ability. The instant-death flag spans
 * several handlers: the highest-priority death handler sets it in persistent data, the post-tick
 * handler kills any living player carrying it, and the clone and respawn handlers clear it.
 * Harmful effects and damage types are read from their registries once and cached in static lists.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * The relic stacks to one. It cannot be removed except in creative mode and stays equipped through
 * death.
 */
public class PrefaceItem extends RelicItem {
    /**
     * These ids serve as the ability names in the relic data and as the entries of ABILITY_KEYS.
     */
    public static final String chaos = "chaos";
    public static final String weak = "weak";
    public static final String wrong = "wrong";
    public static final String cast_aside = "cast_aside";
    public static final String exile = "exile";
    public static final String collapse = "collapse";
    public static final String surveillance = "surveillance";

    public PrefaceItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    // NBT 键与技能名称
    private static final String preface = "preface";
    /**
     * Array order fixes each ability's bit in getToggleMask: chaos is bit 0, weak bit 1, and so on
     * up to surveillance at bit 6.
     */
    public static final String[] ABILITY_KEYS = {
            chaos, weak, wrong, cast_aside, exile, collapse, surveillance
    };

    // NBT 存储铭文启用状态
    public boolean isToggled(ItemStack stack, String key) {
        // A stack without custom data falls back to the empty component, so its copied tag has no
        // "preface" compound and every key reads as off.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A key counts as toggled only if the "preface" compound exists, holds the key, and its
        // stored boolean is true.
        return tag.contains(preface) && tag.getCompound(preface).contains(key) && tag.getCompound(preface).getBoolean(key);
    }

    /**
     * Sets bit i for each toggled ABILITY_KEYS[i]; with chaos and exile toggled, bits 0 and 4 give
     * 1 + 16 = 17. Any stack that is not a Preface returns 0.
     */
    public static int getToggleMask(ItemStack stack) {
        if (stack.getItem() instanceof PrefaceItem relic) {
            int mask = 0;
            for (int i = 0; i < ABILITY_KEYS.length; i++) {
                if (relic.isToggled(stack, ABILITY_KEYS[i])) mask |= (1 << i);
            }
            return mask;
        }
        return 0;
    }

    // 缓存注册的负面状态列表
    private static List<Holder<MobEffect>> CACHED_DEBUFFS = null;

    /**
     * Filled on the first call and returned unchanged afterwards. Stream.toList yields an
     * unmodifiable list, so callers can only read from it.
     */
    public static List<Holder<MobEffect>> getRegisteredDebuffs() {
        // 首次调用时获取注册表中的有害状态（MobEffectCategory.HARMFUL）并缓存
        if (CACHED_DEBUFFS == null) {
            CACHED_DEBUFFS = BuiltInRegistries.MOB_EFFECT.holders()
                    .filter(holder -> holder.value().getCategory() == MobEffectCategory.HARMFUL)
                    .map(holder -> holder)
                    .toList();
        }
        return CACHED_DEBUFFS;
    }

    /**
     * This persistent-data key marks a player for forced death. The death handler sets it,
     * onPlayerTick reads it, and onPlayerClone and onPlayerRespawn remove it.
     */
    private static final String tag_instant_death = "somerelics:instant_death";

    /**
     * Filled from whichever RegistryAccess is passed on the first call and reused for all later
     * calls.
     */
    private static List<Holder<DamageType>> CACHED_DAMAGE_TYPES = null;

    public static List<Holder<DamageType>> getRegisteredDamageTypes(RegistryAccess rg) {
        if (CACHED_DAMAGE_TYPES == null) {
            CACHED_DAMAGE_TYPES = rg
                    .registryOrThrow(Registries.DAMAGE_TYPE)  // 直接获取注册表
                    .holders()
                    .map(holder -> holder)
                    .toList();
        }
        return CACHED_DAMAGE_TYPES;
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Every ability has max level 1 and leveling is capped at 0. Colours are ARGB: the tooltip
        // border runs from dark red to black, and the beam fades to fully transparent.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(chaos).maxLevel(1).build()) // 混沌
                        .ability(AbilityData.builder(weak).maxLevel(1).build()) // 虚弱
                        .ability(AbilityData.builder(wrong).maxLevel(1).build()) // 逆转
                        .ability(AbilityData.builder(cast_aside).maxLevel(1).build())
                        .ability(AbilityData.builder(exile).maxLevel(1).build()) // 逐出
                        .ability(AbilityData.builder(collapse).maxLevel(1).build()) // 崩塌
                        .ability(AbilityData.builder(surveillance).maxLevel(1).build()) // 凝视
                        .build())
                .leveling(LevelingData.builder().maxLevel(0).build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF330000).borderBottom(0xFF000000) // 暗红色边框
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF330000).endColor(0x00000000) // 光束渐变效果
                                .build())
                        .build())
                .build();
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Only creative players may take it off.
        if (slotContext.entity() instanceof Player player) {
            return player.isCreative();
        }

        // Non-player wearers can never unequip it.
        return false;
    }

    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // The stack stays equipped on death whatever the damage source, so its effects carry over
        // after respawn.
        return ICurio.DropRule.ALWAYS_KEEP;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Identity comparison leaves out only this exact stack. Any other equipped Preface blocks
        // the equip, so at most one can be worn.
        if (!super.canEquip(slotContext, stack)) return false;
        if (slotContext.entity() instanceof Player player) {
            // The list is copied into an ArrayList so removeIf can change it without touching the
            // list the utility returned.
            List<ItemStack> stackList = new ArrayList<>(EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get()));
            stackList.removeIf(equippedStack -> equippedStack == stack);
            return stackList.isEmpty();
        }
        // Only players can equip it.
        return false;
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Right-click equipping is disabled, so the item can only be placed into a slot directly.
        return false;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        // All effects apply only on the server and only to player wearers.
        if (!slotContext.entity().level().isClientSide() && slotContext.entity() instanceof Player player) {
            if (stack.getItem() instanceof PrefaceItem relic) {
                // 混沌：每5秒随机获得一个有害状态，持续5秒
                if (relic.isAbilityUnlocked(stack, chaos) && player.tickCount % 100 == 0) {
                    // tickCount % 100 fires once every 5 seconds. The random harmful effect then
                    // lasts 100 ticks, so a new debuff arrives just as the last one ends.
                    List<Holder<MobEffect>> debuffs = getRegisteredDebuffs();
                    if (!debuffs.isEmpty()) {
                        player.addEffect(new MobEffectInstance(debuffs.get(player.getRandom().nextInt(debuffs.size())), 100));
                    }
                }

                // 崩塌：每1秒消耗10%经验
                if (relic.isAbilityUnlocked(stack, collapse)) {
                    // Runs once per second while the current level has progress. With 40 XP
                    // needed, progress 0.5 and 10% of 40 = 4, this removes 4 points; min() keeps
                    // the loss from going below the level's start. When fewer than 10 XP are
                    // needed, decrease truncates to 0 and nothing is drained.
                    if (player.tickCount % 20 == 0 && player.experienceProgress > 0) {
                        int xpNeeded = player.getXpNeededForNextLevel();
                        int currentLevelXp = (int)(player.experienceProgress * xpNeeded);
                        int decrease = (int) (0.1f * xpNeeded);
                        player.giveExperiencePoints(-Math.min(currentLevelXp, decrease));
                    }
                }



                // 周围敌对或中立生物仇恨佩戴者，被动生物逃离（需解锁 cast_aside）
                if (!player.isCreative() && player.tickCount % 20 == 0) {
                    double radius = 32.0;
                    AABB area = player.getBoundingBox().inflate(radius);

                    // 获取范围内存活的生物
                    List<Mob> mobs = player.level().getEntitiesOfClass(Mob.class, area, LivingEntity::isAlive);
                    boolean hasCastAside = relic.isAbilityUnlocked(stack, cast_aside);

                    for (Mob mob : mobs) {
                        if (hasCastAside) {
                            // Any mob with an attack-damage attribute counts as hostile here, even
                            // if it is not an Enemy or NeutralMob.
                            boolean isHostileOrNeutral = (mob instanceof Enemy) || (mob instanceof NeutralMob)
                                    || mob.getAttribute(Attributes.ATTACK_DAMAGE) != null; // 具有攻击力的生物

                            if (isHostileOrNeutral) {
                                mob.setTarget(player); // 将仇恨目标设置为玩家
                            } else if (mob instanceof PathfinderMob pathfinderMob) {
                                // 被动生物逃离玩家
                                Vec3 targetPos = LandRandomPos.getPosAway(pathfinderMob, 16, 7, player.position());
                                if (targetPos != null) {
                                    mob.getNavigation().moveTo(targetPos.x, targetPos.y, targetPos.z, 1.35D); // 移动到目标位置
                                }
                            }
                        }
                    }
                }

                // 虚弱：攻击力-33% 移动速度-33% 护甲-33% 防御韧性-33% 最大生命值-33%
                if (relic.isAbilityUnlocked(stack, weak)) {
                    // These modifiers are re-applied every server tick while weak is unlocked, and
                    // the else branch removes them when it is not, so a change takes effect on the
                    // next tick. ADD_MULTIPLIED_TOTAL with -0.33 scales the final value by 0.67:
                    // 20 max health becomes 13.4.
                    EntityUtils.applyAttribute(player, stack, Attributes.ATTACK_DAMAGE, -0.33f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    EntityUtils.applyAttribute(player, stack, Attributes.MOVEMENT_SPEED, -0.33f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    EntityUtils.applyAttribute(player, stack, Attributes.ARMOR, -0.33f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    EntityUtils.applyAttribute(player, stack, Attributes.ARMOR_TOUGHNESS, -0.33f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    EntityUtils.applyAttribute(player, stack, Attributes.MAX_HEALTH, -0.33f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                } else {
                    EntityUtils.removeAttribute(player, stack, Attributes.ATTACK_DAMAGE, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    EntityUtils.removeAttribute(player, stack, Attributes.MOVEMENT_SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    EntityUtils.removeAttribute(player, stack, Attributes.ARMOR, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    EntityUtils.removeAttribute(player, stack, Attributes.ARMOR_TOUGHNESS, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                    EntityUtils.removeAttribute(player, stack, Attributes.MAX_HEALTH, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                }

            }
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        // When the slot is swapped for another Preface, the modifiers are left in place; the
        // incoming stack's ticks keep managing them.
        if (newStack.getItem() == stack.getItem()) {
            return;
        }
        // Removing the same five modifiers that curioTick applies restores the wearer's base stats
        // when the relic is taken off.
        if (!slotContext.entity().level().isClientSide() && slotContext.entity() instanceof Player player) {
            // 回归常态
            EntityUtils.removeAttribute(player, stack, Attributes.ATTACK_DAMAGE, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            EntityUtils.removeAttribute(player, stack, Attributes.MOVEMENT_SPEED, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            EntityUtils.removeAttribute(player, stack, Attributes.ARMOR, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            EntityUtils.removeAttribute(player, stack, Attributes.ARMOR_TOUGHNESS, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            EntityUtils.removeAttribute(player, stack, Attributes.MAX_HEALTH, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }
    }

    /**
     * The annotation registers this class's static handlers on the event bus, so they fire for any
     * player wearing the relic.
     */
    @EventBusSubscriber
    public static class PrefaceEvent {
        // ===============================================
        // 逆转效果：玩家造成的伤害有30%概率无效
        // ===============================================
        @SubscribeEvent
        public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
            // Damage already cancelled by another handler is left untouched.
            if (event.isCanceled()) return;

            // 逆转效果判定：如果玩家装备且触发，则取消当前伤害
            if (event.getSource().getEntity() instanceof Player player) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        // Only the first equipped copy is consulted. When the attacker's 30% roll
                        // succeeds, the damage is zeroed and cancelled, and the return skips the
                        // victim-side multiplier below.
                        if (relic.isAbilityUnlocked(stack, wrong) && player.getRandom().nextFloat() < 0.3f) {
                            // 逆转此次伤害，取消该次攻击
                            event.setAmount(0.0f);
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            }

            //虚弱效果：玩家受到的伤害增加
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        if (relic.isAbilityUnlocked(stack, weak)) {
                            // A wearer with weak takes 1.66× damage, so a 6-point hit becomes
                            // 9.96.
                            event.setAmount(event.getAmount() * 1.66F);
                        }
                    }
                }
            }
        }

        // ===============================================
        // 虚弱增益：降低玩家治疗效果
        // ===============================================
        @SubscribeEvent
        public static void onPlayerHeal(LivingHealEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        if (relic.isAbilityUnlocked(stack, weak)) {
                            // Healing is scaled by 0.55 with a floor of 1. A 4-point heal becomes
                            // 2.2, and a 1-point heal (0.55) is raised back to 1.
                            event.setAmount(Math.max(1f, event.getAmount() * 0.55f));
                        }
                    }
                }
            }
        }

        // ===============================================
        // 逆转掉落效果：玩家击杀的生物，每个掉落物有20%概率被删除
        // ===============================================
        @SubscribeEvent
        public static void onLivingDrops(LivingDropsEvent event) {
            if (event.getSource().getEntity() instanceof Player player) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        if (relic.isAbilityUnlocked(stack, wrong)) {
                            // Applies only when the killer is a wearer. Each drop gets its own 20%
                            // roll, so a kill with 5 drops loses one on average.
                            event.getDrops().removeIf(item -> player.getRandom().nextFloat() < 0.2f);
                        }
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onVillagerInteract(PlayerInteractEvent.EntityInteract event) {
            Player player = event.getEntity();
            // Creative players keep normal interaction.
            if (player.isCreative()) return;
            if (event.getTarget() instanceof AbstractVillager) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        if (relic.isAbilityUnlocked(stack, cast_aside)) {
                            // Cancelling the interaction blocks trading or any other right-click
                            // on villagers and wandering traders.
                            event.setCanceled(true);
                        }
                    }
                }
            }
        }

        /**
         * Highest priority with receiveCanceled means the flag is set even if a later handler
         * cancels this death. onPlayerTick then kills the surviving player on a following tick.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
        public static void onPlayerDeath(LivingDeathEvent event) {
            // 死亡事件最先处理
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        if (relic.isAbilityUnlocked(stack, cast_aside)) {
                            player.getPersistentData().putBoolean(tag_instant_death, true);
                        }
                    }
                }
            }
        }

        /**
         * Lowest priority without receiveCanceled means the wipe runs only when no other handler
         * has cancelled the death.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onPlayerDeathDrop(LivingDeathEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        if (relic.isAbilityUnlocked(stack, exile)) {
                            // 实现逐出功能
                            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                                ItemStack invStack = player.getInventory().getItem(i);
                                if (!invStack.isEmpty() && player.getRandom().nextFloat() < 0.25f) {
                                    player.getInventory().setItem(i, ItemStack.EMPTY); // 删除物品
                                }
                            }
                        }
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onPlayerTick(PlayerTickEvent.Post event) {
            Player player = event.getEntity();
            // Killing happens only on the server.
            if (player.level().isClientSide()) return;

            // isAlive stops the kill from repeating on a player who is already dead while the flag
            // is still set.
            if (player.isAlive() && player.getPersistentData().getBoolean(tag_instant_death)) {
                killEntity(player);
            }
        }

        /**
         * Forces a kill by clearing hurt cooldowns so hurt() is not ignored, and by resetting NaN
         * health to 1 so the damage has a number to reduce.
         */
        public static void killEntity(LivingEntity entity) {
            entity.invulnerableTime = 0;
            entity.hurtTime = 0;
            if (Float.isNaN(entity.getHealth())) {
                entity.setHealth(1.0F); // 修复生物血量错误
            }

            // 随机选择一种伤害类型
            List<Holder<DamageType>> damageTypes = getRegisteredDamageTypes(entity.level().registryAccess());
            if (!damageTypes.isEmpty()) {
                // A damage type is picked uniformly from the whole registry and dealt at
                // Float.MAX_VALUE.
                Holder<DamageType> randomDamageType = damageTypes.get(entity.getRandom().nextInt(damageTypes.size()));
                DamageSource source = new DamageSource(randomDamageType);
                entity.hurt(source, Float.MAX_VALUE); // 随机伤害类型
            } else {
                entity.invulnerableTime = 0;
                entity.hurtTime = 0;
                // Fallback when the registry yields no types: the same cooldown reset, then
                // fell-out-of-world damage at Float.MAX_VALUE.
                entity.hurt(entity.damageSources().fellOutOfWorld(), Float.MAX_VALUE); // 虚空伤害
            }
            if (Float.isNaN(entity.getHealth())) {
                // Health that is still NaN after the hit is forced to 0.
                entity.setHealth(0.0F); // 修复生物血量错误
            }
        }

        // 在玩家死亡克隆或重生时清除标记
        @SubscribeEvent
        public static void onPlayerClone(PlayerEvent.Clone event) {
            // Only clones made by death drop the flag from the new player entity; clones from
            // returning from the End keep it.
            if (event.isWasDeath()) {
                event.getEntity().getPersistentData().remove(tag_instant_death);
            }
        }

        @SubscribeEvent
        public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
            // Respawn also clears the flag, so a player who respawns is not killed again on the
            // first tick.
            event.getEntity().getPersistentData().remove(tag_instant_death);
        }

        @SubscribeEvent
        public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
            if (event.getEntity() instanceof Player player) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        if (relic.isAbilityUnlocked(stack, surveillance)) {
                            // modifyVisibility multiplies the visibility factor, so ×10 widens the
                            // range at which mobs can notice the wearer.
                            event.modifyVisibility(10.0);
                        }
                    }
                }
            }
        }

        /**
         * Runs last and also receives cancelled events. Any cancellation of a retarget onto the
         * wearer is undone, so the mob's new target is applied.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public static void onMobTarget(LivingChangeTargetEvent event) {
            LivingEntity target = event.getNewAboutToBeSetTarget();
            if (target instanceof Player player) {
                List<ItemStack> curios = EntityUtils.findEquippedCurios(player, ModItems.PREFACE.get());
                if (!curios.isEmpty()) {
                    ItemStack stack = curios.get(0);
                    if (stack.getItem() instanceof PrefaceItem relic) {
                        if (relic.isAbilityUnlocked(stack, surveillance)) {
                            event.setCanceled(false);
                        }
                    }
                }
            }
        }
    }
}
