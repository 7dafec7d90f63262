/*
 * Defines a wearable relic that marks creatures for a timed burn and later detonates those marks.
 * onPlayerAttack, when handed an incoming-damage event, writes a compound under tag_spark_root
 * into the target's persistent data. That compound holds an expiry time, a burn rate and an owner
 * UUID. Each server tick, onLivingTick reads the compound, keeps the entity tag and client sync in
 * step with it, and deals burn and soul damage once every 20 ticks. The active cast reads the same
 * marks to deal a burst and set the warmed flag, which onLivingDamagePre then uses to raise fire
 * damage. Every handler finds the owner's first equipped Spark to read the current stat values.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.network.EntityMarkSyncHelper;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastStage;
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
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Holds both the relic definition and its event handlers; all runtime state lives on the marked
 * entities, not on the item stack.
 */
public class SparkItem extends RelicItem {
    /**
     * Ability and stat identifiers; the same strings must match between constructDefaultRelicData
     * and every getStatValue or isAbilityUnlocked lookup, or the lookup misses.
     */
    private static final String flames = "flames",
            burn = "burn", time = "time",
            ash_erosion = "ash_erosion", addon = "addon",
            burning_soul = "burning_soul", translate = "translate",
            fireworks = "fireworks", return_health = "return_health",
            ember_tide = "ember_tide", end = "end", warm = "warm",
            tide_cooldown = "tide_cooldown";
    // 燃火锚点数据键 (附着在被燃烧的目标身上)
    public static final String tag_spark_root = "somerelics:spark_data";
    /**
     * Written only when the mark is first created and never refreshed by later hits, so
     * burning_soul progress keeps growing across repeated attacks.
     */
    private static final String key_startTime = "startTime";
    /**
     * Absolute game tick after which onLivingTick deletes the mark; each new hit pushes it
     * forward.
     */
    private static final String key_expireTime = "expireTime";
    /**
     * Snapshot of the burn stat taken at hit time, so the tick damage uses the rate from the last
     * hit, not the current stat.
     */
    private static final String key_burnRate = "burnRate";
    /**
     * Overwritten by every qualifying hit, so the most recent attacking player owns the mark, and
     * their relic supplies the damage, healing and experience.
     */
    private static final String key_ownerUuid = "ownerUuid";
    /**
     * Set only by castActiveAbility; it stays set until the whole mark compound is removed on
     * expiry.
     */
    private static final String key_warmed = "warmed";
    /**
     * Stack size 1 and EPIC rarity; canEquip further limits a player to one worn Spark.
     */
    public SparkItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Burn, addon, translate, return_health, end and warm are fractions shown as percentages
        // (value × 100). Time is in seconds and is multiplied by 20 where it is used.
        // tide_cooldown is in seconds, shown in minutes: a value of 600 reduced once by the -48
        // modifier becomes 552 and displays as 9.2. Only flames starts with a levelling source
        // value of 1; the others start at 0.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        // 1. 燃火
                        .ability(AbilityData.builder(flames)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(burn)
                                        .initialValue(0.003D, 0.005D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.005D)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(time)
                                        .initialValue(3D, 5D)
                                        .upgradeModifier(UpgradeOperation.ADD, 2D)
                                        .formatValue(value -> MathUtils.round(value, 1))
                                        .build())
                                .build())
                        // 2. 燼蝕天賦 (addon)
                        .ability(AbilityData.builder(ash_erosion)
                                .requiredLevel(10)
                                .requiredPoints(1)
                                .maxLevel(10)
                                .stat(StatData.builder(addon)
                                        .initialValue(0.001D, 0.03D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.005D)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .build())

                        // 3. 燼魂天赋
                        .ability(AbilityData.builder(burning_soul)
                                .requiredLevel(20)
                                .requiredPoints(3)
                                .maxLevel(5)
                                .stat(StatData.builder(translate)
                                        .initialValue(0.01D, 0.03D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.06D)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .build())

                        // 4. 火花迸泛 (治疗)
                        .ability(AbilityData.builder(fireworks)
                                .requiredLevel(30)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(return_health)
                                        .initialValue(0.01D, 0.05D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05D)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .build())

                        // 5. 焚潮 (主动 & 暖意)
                        .ability(AbilityData.builder(ember_tide)
                                .requiredLevel(40)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .active(CastData.builder().type(CastType.INSTANTANEOUS).build())
                                .stat(StatData.builder(end)
                                        .initialValue(0.01D, 0.04D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.04D)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(warm)
                                        .initialValue(0.1D, 0.15D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05D)
                                        .formatValue(value -> MathUtils.round(value * 100, 1))
                                        .build())
                                .stat(StatData.builder(tide_cooldown)
                                        .initialValue(600D, 420D)
                                        .upgradeModifier(UpgradeOperation.ADD, -48D)
                                        .formatValue(value -> MathUtils.round(value / 60, 1))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .initialCost(25).maxLevel(55).step(50)
                        .sources(LevelingSourcesData.builder()
                                .source(LevelingSourceData.abilityBuilder(flames).initialValue(1).gem(GemShape.SQUARE, GemColor.ORANGE).build())
                                .source(LevelingSourceData.abilityBuilder(ash_erosion).initialValue(0).gem(GemShape.SQUARE, GemColor.PURPLE).build())
                                .source(LevelingSourceData.abilityBuilder(burning_soul).initialValue(0).gem(GemShape.SQUARE, GemColor.BLUE).build())
                                .source(LevelingSourceData.abilityBuilder(fireworks).initialValue(0).gem(GemShape.SQUARE, GemColor.GREEN).build())
                                .source(LevelingSourceData.abilityBuilder(ember_tide).initialValue(0).gem(GemShape.SQUARE, GemColor.RED).build())
                                .build())
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF6BA1FF)
                                .borderBottom(0xFFBDF5FF)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF6BA1FF)
                                .endColor(0x00BDF5FF)
                                .build())
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.SCULK)
                        .build())
                .build();
    }

    // =================================================================================
    //  事件监听类 (SparkEvent)
    // =================================================================================
    @EventBusSubscriber
    public static class SparkEvent {

        // 监听玩家攻击
        public static void onPlayerAttack(LivingIncomingDamageEvent event) {
            // Only damage attributed to a player counts, and the next check also requires the
            // player to be the direct entity, so projectile hits do not apply a mark.
            if (!(event.getSource().getEntity() instanceof Player player)) return;
            // 确保伤害源是玩家本人，而不是子弹或其他实体
            if (event.getSource().getDirectEntity() != player) return;

            // Only the first equipped Spark is consulted; canEquip keeps the list to at most one
            // entry for players.
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
            if (stackList.isEmpty()) return;
            ItemStack stack = stackList.get(0);

            SparkItem relic = (SparkItem) stack.getItem();
            LivingEntity target=event.getEntity();
            // A target that is already dead gets no mark and gives no experience.
            if (!target.isAlive()) return;

            CompoundTag rootTag = target.getPersistentData();
            long currentTime = player.level().getGameTime();
            // Duration converts the time stat from seconds to ticks, e.g. 5 s gives 100 ticks.
            long durationTicks = (long) (relic.getStatValue(stack, flames, time) * 20);

            CompoundTag sparkTag;
            // The compound is put into rootTag before it is filled, so the writes below land in
            // the stored tag; startTime is set only on this first branch.
            if (!rootTag.contains(tag_spark_root)) {
                sparkTag = new CompoundTag();
                rootTag.put(tag_spark_root, sparkTag);
                sparkTag.putLong(key_startTime, currentTime); // 记录首次挂载时间
            } else {
                sparkTag = rootTag.getCompound(tag_spark_root);
                // 刷新
            }
            // Each qualifying hit gives 1 relic experience, including hits that only refresh an
            // existing mark.
            relic.spreadRelicExperience(player, stack, 1);

            // Refreshes the expiry from the current time, so a hit at tick 1000 with 100-tick
            // duration keeps the mark until tick 1100 inclusive.
            sparkTag.putLong(key_expireTime, currentTime + durationTicks);
            sparkTag.putDouble(key_burnRate, relic.getStatValue(stack,flames, burn));
            sparkTag.putUUID(key_ownerUuid, player.getUUID());
        }
        // [焚潮] 暖意：被引爆过的目标受到的火焰伤害提高
        // LOWEST优先级：最后执行
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
            // The check bails out unless the mark exists, has been detonated (warmed) and still
            // records an owner.
            LivingEntity entity = event.getEntity();
            if (!entity.isAlive()) return;
            CompoundTag rootTag = entity.getPersistentData();
            if (!rootTag.contains(tag_spark_root)) return;
            CompoundTag sparkTag = rootTag.getCompound(tag_spark_root);
            if (!sparkTag.getBoolean(key_warmed) || !sparkTag.hasUUID(key_ownerUuid))
                return;
            
            // Only fire-tagged damage is boosted; this includes the vanilla on-fire source that
            // onLivingTick uses for burn pulses, so warmed targets take more burn damage.
            if (event.getSource().is(DamageTypeTags.IS_FIRE)) {
                UUID ownerUuid = sparkTag.getUUID(key_ownerUuid);
                // Owner must be in the same level and still wear the relic, otherwise the damage
                // is left unchanged.
                Player player = entity.level().getPlayerByUUID(ownerUuid);
                if (player == null) return;
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
                if (stackList.isEmpty()) return;
                ItemStack stack = stackList.get(0);

                SparkItem relic = (SparkItem) stack.getItem();
                float warmBonus = (float) relic.getStatValue(stack, ember_tide, warm);
                // Runs at LOWEST priority so it scales the damage already adjusted by earlier
                // handlers; with warm 0.15, 10 damage becomes 11.5.
                float finalDamage = event.getNewDamage();
                event.setNewDamage(finalDamage * (1 + warmBonus));
            }
        }

        @SubscribeEvent
        public static void onLivingTick(EntityTickEvent.Post event) {
            // Only living entities are processed, and only on the server while alive; the client
            // relies on the sync calls below.
            if (!(event.getEntity() instanceof LivingEntity entity)) return;
            if (entity.level().isClientSide() || !entity.isAlive()) return;


            CompoundTag rootTag = entity.getPersistentData();
            // 1. 如果唯一源数据不存在，但Tag存在，说明是僵尸数据，立即清理并同步
            if (!rootTag.contains(tag_spark_root)) {
                // A leftover entity tag without mark data is removed and synced, so clients stop
                // showing the mark.
                if (entity.getTags().contains(tag_spark_root)) {
                    entity.removeTag(tag_spark_root);
                    // 确保客户端也知道移除了
                    EntityMarkSyncHelper.syncToTracking(entity);
                }
                // Entities without mark data stop here every tick, so the cost for unmarked mobs
                // is one lookup.
                return;
            }

            // 2. 如果源数据存在，但Tag不存在，说明需要重新注册（例如复制实体后）
            if (!entity.getTags().contains(tag_spark_root)) {
                // Data without the tag, for instance after the persistent data was carried over,
                // gets the tag restored and synced.
                entity.addTag(tag_spark_root);
                // 重新注册也需要同步
                EntityMarkSyncHelper.syncToTracking(entity);
            }
            CompoundTag sparkTag = rootTag.getCompound(tag_spark_root);
            long currentTime = entity.level().getGameTime();

            // 1. 过期检查:
            long expireTime = sparkTag.getLong(key_expireTime);
            // Strictly greater, so the mark is still active on the expiry tick itself and is
            // removed on the tick after; data, tag and client view are cleared together.
            if (currentTime > expireTime) {
                // 过期清除
                // [核心] 清理后，必须立即同步给追踪到它的玩家！

                rootTag.remove(tag_spark_root);
                // Both removals happen before the sync so the client receives the cleared state.
                entity.removeTag(tag_spark_root);
                EntityMarkSyncHelper.syncToTracking(entity);
                return;
            }

            // 2. 每秒(20 tick)结算一次逻辑
            if (entity.tickCount % 20 != 0) return;
            if (!sparkTag.hasUUID(key_ownerUuid)) return;
            UUID ownerUuid = sparkTag.getUUID(key_ownerUuid);
            Player player = entity.level().getPlayerByUUID(ownerUuid);
            // If the owner is offline, in another level or not wearing the relic, the mark still
            // ticks down but deals nothing.
            if (player == null) return;

            // --- 开始结算 ---
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
            if (stackList.isEmpty()) return;
            ItemStack stack = stackList.get(0);

            SparkItem relic = (SparkItem) stack.getItem();

            // 基础伤害计算
            float dmg = (float) (entity.getHealth() * sparkTag.getDouble(key_burnRate));
            if (relic.isAbilityUnlocked(stack, ash_erosion)) {
                // Adds damage scaled by missing health: max 100, health 40, addon 0.035 adds 60 ×
                // 0.035 = 2.1.
                float missingHp = Math.max(0, entity.getMaxHealth() - entity.getHealth());
                dmg += (float) (missingHp * relic.getStatValue(stack, ash_erosion, addon));
            }
            // No damage means no conversion, healing or experience this pulse.
            if (dmg <= 0) return;

            // 灵魂转化逻辑
            float finalBurnDmg = dmg, finalSoulDmg = 0;
            if (relic.isAbilityUnlocked(stack, burning_soul)) {
                // Uses the owner's current time stat, not the stored expiry, as the full-length
                // reference for progress.
                long totalDurationTicks = (long) (relic.getStatValue(stack, flames, time) * 20);
                if (totalDurationTicks > 0) {
                    // Progress is elapsed ticks since the first mark over total duration, clamped
                    // to 0..1; 60 of 100 ticks gives 0.6, and with translate 0.07 that converts
                    // 4.2% of the pulse into soul damage.
                    float progress = Math.clamp((float) (currentTime - sparkTag.getLong(key_startTime)) / totalDurationTicks, 0f, 1f);
                    float maxTranslateRate = (float) relic.getStatValue(stack, burning_soul, translate);
                    // 越到后面(progress大)，转化比例越高，转化伤害越多
                    finalSoulDmg = dmg * (progress * maxTranslateRate);
                    finalBurnDmg = dmg - finalSoulDmg;
                    if (finalSoulDmg > 0) {
                        // Soul conversion gives 3 experience per pulse on top of other sources.
                        relic.spreadRelicExperience(player, stack, 3);
                    }
                }
            }

            // 3. 造成伤害
            // 燃烧伤害 (火焰伤害类型)
            if (finalBurnDmg > 0)
                Somerelics.SomerelicsEvent.noTranslationDamage(entity, entity.damageSources().onFire(), finalBurnDmg);

            // 灵魂伤害
            if (finalSoulDmg > 0) {
                // The burn hit above may leave hurt-immunity ticks, and clearing them lets the
                // soul hit that follows in the same tick land.
                entity.invulnerableTime = 0; // 也是为了保证灵魂伤害一定生效
                Somerelics.SomerelicsEvent.noTranslationDamage(entity, ModDamageTypes.getSource(entity.level(), ModDamageTypes.SOUL_DAMAGE), finalSoulDmg);
            }

            // 4.火花迸泛 治疗逻辑
            if (relic.isAbilityUnlocked(stack, fireworks)) {
                // Healing is based on the computed damage, not on what the target actually lost
                // after armour or immunity.
                float healAmount = (finalBurnDmg + finalSoulDmg) * (float) relic.getStatValue(stack, fireworks, return_health);
                if (healAmount > 0) {
                    // Heals the owner, not the marked entity; 1 experience per healing pulse.
                    player.heal(healAmount);
                    relic.spreadRelicExperience(player, stack, 1);
                }
            }
        }

        // 被标记的目标死亡时，若已解锁燼蝕则给予经验
        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            // Mark data is read but not removed here; the death itself ends ticking because
            // onLivingTick skips dead entities.
            LivingEntity entity = event.getEntity();
            CompoundTag rootTag = entity.getPersistentData();
            if (!rootTag.contains(tag_spark_root)) return;
            if (!rootTag.getCompound(tag_spark_root).hasUUID(key_ownerUuid)) return;
            UUID ownerUuid = rootTag.getCompound(tag_spark_root).getUUID(key_ownerUuid);
            Player player = entity.level().getPlayerByUUID(ownerUuid);
            if (player == null) return;
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
            if (stackList.isEmpty()) return;
            ItemStack stack = stackList.get(0);
            SparkItem relic = (SparkItem) stack.getItem();
            // Only owners with ash_erosion unlocked get the 5 kill experience.
            if (!relic.isAbilityUnlocked(stack, ash_erosion)) return;
            relic.spreadRelicExperience(player, stack, 5);
        }
    }
    @Override
    public void castActiveAbility(ItemStack stack, Player player, String ability, CastType type, CastStage stage) {
        // Reacts only to the END stage of the ember_tide cast, and only when the ability is
        // enabled.
        if (!ability.equals(ember_tide) || stage != CastStage.END) return;
        if (!isAbilityEnabled(stack, ability)) return;
        Level level = player.level();
        // Server side only, so damage and mark changes happen once.
        if (level.isClientSide()) return;
        long currentTime = level.getGameTime();
        // 范围引爆 (半径32格) 对玩家附近的带有燃火标记的敌人进行引爆
        AABB searchArea = player.getBoundingBox().inflate(32);
        // Only living targets whose mark names this player as owner are chosen; marks owned by
        // others are left alone.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, searchArea,
                e -> e.isAlive() && e.getPersistentData().contains(tag_spark_root)
                        && e.getPersistentData().getCompound(tag_spark_root).hasUUID(key_ownerUuid)
                        && player.getUUID().equals(e.getPersistentData().getCompound(tag_spark_root).getUUID(key_ownerUuid)));
        // With no targets the method returns before the cooldown and experience, so an empty cast
        // costs nothing.
        if (targets.isEmpty()) return;
        // 魂潮涌动
        float endFactor = (float) getStatValue(stack, ember_tide, end);
        for (LivingEntity target : targets) {
            CompoundTag sparkTag = target.getPersistentData().getCompound(tag_spark_root);

            // 计算剩余秒数
            long remainingTicks = sparkTag.getLong(key_expireTime) - currentTime;
            // Remaining time is clamped at zero for marks past their expiry that have not yet been
            // cleared.
            float remainingSeconds = Math.max(0, remainingTicks / 20.0f);
            // 爆发伤害为爆发时刻血量*燃烧率*剩余燃烧秒数*(1+end)
            double rate = sparkTag.getDouble(key_burnRate);
            // Same per-second formula as the tick pulse, but with the current health at cast time.
            float dmgPerSecond = (float)(target.getHealth() * rate);

            // 叠加天赋的追加伤害
            if (isAbilityUnlocked(stack, ash_erosion)) {
                float missingHp = Math.max(0, target.getMaxHealth() - target.getHealth());
                dmgPerSecond += (float)(missingHp * getStatValue(stack, ash_erosion, addon));
            }

            // 计算总爆发伤害
            float burstDamage = dmgPerSecond * remainingSeconds * (1.0f + endFactor);
            if (burstDamage > 0) {
                // Clearing immunity per target lets the burst land even if that target was hit
                // moments before.
                target.invulnerableTime = 0;
                Somerelics.SomerelicsEvent.noTranslationDamage(target, ModDamageTypes.getSource(level, ModDamageTypes.SOUL_DAMAGE), burstDamage);
            }
            // The mark is kept, not consumed, so burn pulses continue and are now boosted by warm;
            // the flag is set even when the burst was zero.
            sparkTag.putBoolean(key_warmed, true);
        }

        // 启动冷却
        int cooldownTicks = (int) (getStatValue(stack, ember_tide, tide_cooldown) * 20);
        setAbilityCooldown(stack, ember_tide, cooldownTicks);

        // Gives 10 experience per cast that found at least one target.
        spreadRelicExperience(player, stack, 10);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // The base relic rules must pass first.
        if (!super.canEquip(slotContext, stack)) return false;

        // A player may equip this stack only when no Spark is worn or the one worn
        // is this exact stack instance.
        if(slotContext.entity() instanceof Player player){
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SPARK.get());
            // Compares by reference, so a second stack that merely equals the worn one is refused.
            return stackList.isEmpty() || (stackList.size() == 1 && stackList.get(0) == stack);
        }
        // Non-player wearers cannot equip this relic.
        return false;
    }
}
