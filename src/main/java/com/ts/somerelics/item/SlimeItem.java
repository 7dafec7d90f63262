/*
 * A one-per-player curio relic that banks surplus food saturation as a float in its stack's custom
 * data and feeds it back later. Capacity is the player's maximum food level times the stomach
 * stat. applyFoodGain fills hunger first, then saturation up to the food level, and stores what is
 * left. Equipping the relic drains the bank into the player, and a kill with the eat ability
 * unlocked adds a share of the victim's maximum health. Each change to a stack is then copied into
 * every equipped Slime and written back to its curio slot.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.StatData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.UpgradeOperation;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.LootData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.EntityUtils;
import it.hurts.sskirillss.relics.utils.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class SlimeItem extends RelicItem {

    /**
     * Ability and stat ids; constructDefaultRelicData registers them and getStatValue and
     * isAbilityUnlocked look them up, so a renamed id must match in both places.
     */
    public static final String stomach = "stomach", stomach_cap = "stomach_cap", digestion = "digestion", conversion = "conversion", eat = "eat", hp_ratio = "hp_ratio";

    public SlimeItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    /**
     * Key inside the CUSTOM_DATA component; a stack without it reads as 0 because getFloat returns
     * 0 for a missing key.
     */
    public static final String TAG_STORED_SATURATION = "somerelics:stored_saturation";
    /**
     * 获取存储的饱和度
     */
    public static float getStoredSaturation(ItemStack stack) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // copyTag hands back a copy, so reading never changes the stack's component.
        CompoundTag tag = customData.copyTag();
        return tag.getFloat(TAG_STORED_SATURATION);
    }
    /**
     * 设置存储的饱和度
     */
    public static void setStoredSaturation(ItemStack stack, float amount) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            // Negative amounts are clamped to 0, so the stored value never goes below zero.
            tag.putFloat(TAG_STORED_SATURATION, Math.max(0f, amount));
        });
    }

    /**
     * 遍历注册表查找最大饥饿值相关的属性并缓存
     */
    private static volatile List<Holder<Attribute>> CACHED_HUNGER_ATTRS = null;
    /**
     * Scans the attribute registry once and keeps the list for the life of the process, so
     * attributes registered after the first call are not seen. An empty result is still non-null,
     * so the scan is not repeated. Two threads arriving together may both scan and both publish a
     * list.
     */
    private static List<Holder<Attribute>> getHungerAttributes() {
        if (CACHED_HUNGER_ATTRS == null) {
            // Filled before it is published, so another thread never sees it part-built.
            List<Holder<Attribute>> attrs = new ArrayList<>();
            // 遍历所有注册表中的 Attribute
            Iterator<Map.Entry<ResourceKey<Attribute>, Attribute>> it = BuiltInRegistries.ATTRIBUTE.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ResourceKey<Attribute>, Attribute> entry = it.next();
                String path = entry.getKey().location().getPath();
                // Matching is a substring test on the key path only, under any namespace.
                if (path.contains("max_hunger") || path.contains("max_food")) {
                    BuiltInRegistries.ATTRIBUTE.getHolder(entry.getKey()).ifPresent(attrs::add);
                }
            }
            CACHED_HUNGER_ATTRS = attrs;
        }
        return CACHED_HUNGER_ATTRS;
    }

    // 获取玩家最终最大饱食度
    public static float getMaxFoodLevel(Player player) {
        if (player != null) {
            // 1. 优先从属性读取最大饱食度
            List<Holder<Attribute>> attrs = getHungerAttributes();
            // The first matching attribute the player actually has wins, in registry iteration
            // order.
            for (Holder<Attribute> holder : attrs) {
                if (player.getAttributes().hasAttribute(holder)) {
                    return (float) player.getAttributeValue(holder);
                }
            }
        } else {
            // 2. 仅在客户端作为 UI 备用路径存在
            if (FMLEnvironment.dist.isClient()) {
                Player clientPlayer = Minecraft.getInstance().player;
                if (clientPlayer != null) {
                    return getMaxFoodLevel(clientPlayer);
                }
            }
        }
        // 20 is the vanilla maximum food level, used when no attribute applies or no player is
        // known.
        return 20.0f; // 保底值
    }

    /**
     * 动态获取当前 Slime 允许存储的最大饱和度容量
     * 公式：玩家最大饱食度 * 配置的技能比例
     */
    public static float getMaxSaturationCapacity(ItemStack stack, SlimeItem item, float maxFoodLevel) {
        // Example: stomach_cap 0.5 with a maximum food level of 20 gives a capacity of 10.
        double ratio = item.getStatValue(stack, stomach, stomach_cap);
        return (float) (maxFoodLevel * ratio);
    }

    /**
     * 向 Slime 存入饱和度
     */
    public static void addStoredSaturation(ItemStack stack, SlimeItem item, float amount, float maxFoodLevel) {
        float current = getStoredSaturation(stack);
        float maxCap = getMaxSaturationCapacity(stack, item, maxFoodLevel);

        // With a capacity of 0 or less nothing is stored and the amount is simply lost.
        if (maxCap > 0) {
            // Example: stored 8, add 5, capacity 10 gives 10; the extra 3 is dropped.
            setStoredSaturation(stack, Math.min(maxCap, current + amount));
        }
    }

    /**
     * 检查玩家是否佩戴了 Slime
     */
    public static boolean hasSlimeEquipped(Player player) {
        return !EntityUtils.findEquippedCurios(player, ModItems.SLIME.get()).isEmpty();
    }

    /**
     * 从佩戴的 Slime 中获取当前存储的饱和度
     * 如果没有佩戴 Slime，返回 0
     */
    public static float getStoredSaturationFromPlayer(Player player) {
        // Only the first equipped Slime is read; canEquip keeps a player to one.
        List<ItemStack> list = EntityUtils.findEquippedCurios(player, ModItems.SLIME.get());
        if (list.isEmpty()) {
            return 0f;
        }
        return getStoredSaturation(list.get(0));
    }

    /**
     * 强行将玩家身上佩戴的 Slime 中的存储值设置为指定数值
     * @param player 玩家
     * @param amount 要设置的指定数值
     */
    public static void setStoredSaturationForPlayer(Player player, float amount) {
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            // Sets the same value on every equipped Slime and puts each stack back into its
            // handler slot so the change is written through Curios.
            inv.findCurios(ModItems.SLIME.get()).forEach(slotResult -> {
                ItemStack stack = slotResult.stack();
                setStoredSaturation(stack, amount);
                // 显式把物品写回槽位
                ICurioStacksHandler handler = inv.getCurios().get(slotResult.slotContext().identifier());
                if (handler != null) {
                    handler.getStacks().setStackInSlot(slotResult.slotContext().index(), stack);
                }
            });
        });
    }

    /**
     * 判断玩家当前是否还能摄入或吸收食物/饱和度
     */
    public static boolean canPlayerEatOrGain(Player player, int foodLevel, float saturationLevel) {
        float maxFoodLevel = SlimeItem.getMaxFoodLevel(player);
        List<ItemStack> list = EntityUtils.findEquippedCurios(player, ModItems.SLIME.get());
        if (list.isEmpty()) {
            // Without a Slime, only missing hunger lets the player eat.
            return foodLevel < maxFoodLevel;
        }

        ItemStack stack = list.get(0);
        SlimeItem relic = (SlimeItem) stack.getItem();
        float stored = getStoredSaturation(stack);
        float maxCap = getMaxSaturationCapacity(stack, relic, maxFoodLevel);

        // 饥饿没满、饱和度未达到饥饿值，或 Slime 仍有存储空间时允许
        return foodLevel < maxFoodLevel || saturationLevel < foodLevel || (maxCap > 0 && stored < maxCap);
    }

    /**
     * 向玩家或 Slime 发放饥饿和饱和度
     */
    public static void applyFoodGain(Player player, FoodData foodData, int foodGain, float satGain) {
        List<ItemStack> list = EntityUtils.findEquippedCurios(player, ModItems.SLIME.get());
        // Without a Slime this applies nothing at all, not even the hunger gain.
        if (list.isEmpty()) return;

        ItemStack stack = list.get(0);
        SlimeItem relic = (SlimeItem) stack.getItem();
        float maxFood = SlimeItem.getMaxFoodLevel(player);

        // 1. 发放食物值，并计算一下饱食度条溢出了多少（给 Digestion 用）
        int currentFood = foodData.getFoodLevel();
        int targetFood = currentFood + foodGain;
        // Example: food 18, gain 6, maximum 20 gives a target of 24, an overflow of 4, and food is
        // set to 20. The maximum is truncated to an int first.
        int overflowFood = Math.max(0, targetFood - (int)maxFood);
        foodData.setFoodLevel(Math.min((int)maxFood, targetFood));

        // 2. 把食物溢出的数值通过转化率转成饱和度
        double convRate = relic.getStatValue(stack, digestion, conversion);
        // Example: an overflow of 4 at a conversion of 0.3 becomes 1.2 saturation.
        float convertedSat = (float) (overflowFood * convRate);

        // 3. 累加总共应该下发的饱和度
        float totalSatGain = satGain + convertedSat;

        // 4. 精准填补给玩家自身（封顶不超出饥饿值）
        float maxPlayerSat = foodData.getFoodLevel();
        float currentSat = foodData.getSaturationLevel();
        float satNeeded = Math.max(0f, maxPlayerSat - currentSat);

        // Example: food 20, saturation 15, total gain 7.2 gives 5 needed, 5 filled, and 2.2 left
        // for the bank.
        float fillToPlayer = Math.min(totalSatGain, satNeeded);
        foodData.setSaturation(currentSat + fillToPlayer);

        // 5. 把最后还有剩余的“饱和度余量”直接塞进 Slime！
        float overflowToStore = totalSatGain - fillToPlayer;
        if (overflowToStore > 0) {
            addStoredSaturation(stack, relic, overflowToStore, maxFood);
            // Copies the new total into the equipped slot so the stack held there matches.
            setStoredSaturationForPlayer(player, getStoredSaturation(stack));
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        super.onEquip(slotContext, prevStack, stack);

        // Runs only on the server, so the client never moves food values on its own.
        if (slotContext.entity() instanceof Player player && !player.level().isClientSide()) {
            drainStoredToPlayer(player, stack);
        }
    }

    /**
     * 将仓库里的饱和度转给当前玩家
     */
    public static void drainStoredToPlayer(Player player, ItemStack stack) {
        float stored = getStoredSaturation(stack);
        // An empty bank leaves the player untouched and writes nothing.
        if (stored <= 0) return;

        FoodData foodData = player.getFoodData();
        float maxFood = SlimeItem.getMaxFoodLevel(player);

        // 1. 优先填补饥饿条
        int currentFood = foodData.getFoodLevel();
        // Example: maximum 20, food 14, stored 9.5 gives 6 hunger filled and 3.5 left for
        // saturation.
        int foodNeeded = (int)maxFood - currentFood;

        if (foodNeeded > 0) {
            // Casting stored to int truncates it, so a bank below 1 never fills hunger and the
            // fraction goes to saturation.
            int fillFood = Math.min((int)stored, foodNeeded);
            foodData.setFoodLevel(currentFood + fillFood);
            stored -= fillFood;
        }

        // 2. 饥饿满了之后，再填补饱和度条
        if (stored > 0) {
            // The saturation cap uses the food level as just raised, not the level before the
            // hunger step.
            float maxSat = foodData.getFoodLevel();
            float currentSat = foodData.getSaturationLevel();
            float satNeeded = Math.max(0f, maxSat - currentSat);

            if (satNeeded > 0) {
                float fillSat = Math.min(stored, satNeeded);
                foodData.setSaturation(currentSat + fillSat);
                stored -= fillSat;
            }
        }

        // 3. 最后将剩余存量写回 Slime
        setStoredSaturation(stack, stored);
        // Writes the remainder both to the given stack and to every equipped Slime, so the
        // equipped copy matches.
        setStoredSaturationForPlayer(player, stored);
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Stat values are shown as percentages. The stomach_cap bonus grows by 0.25 per level, up
        // to 10 levels. Conversion grows by 0.20 per level, up to 5 levels. Eat needs relic level
        // 10 and 2 points, and its hp_ratio grows by 0.03 per level.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(stomach)
                                .requiredPoints(1)
                                .maxLevel(10)
                                .stat(StatData.builder(stomach_cap)
                                        .initialValue(0.25d, 0.50d)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.25d)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(digestion)
                                .requiredPoints(1)
                                .maxLevel(5)
                                .stat(StatData.builder(conversion)
                                        .initialValue(0.15d, 0.30d)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.20d)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .ability(AbilityData.builder(eat)
                                .requiredLevel(10)
                                .requiredPoints(2)
                                .maxLevel(5)
                                .stat(StatData.builder(hp_ratio)
                                        .initialValue(0.02d, 0.05d)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.03d)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder()
                        .initialCost(100)
                        .maxLevel(25)
                        .step(100)
                        .build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF36E4FF)
                                .borderBottom(0xFF57FFFF)
                                .build())
                        .beams((context, stack) -> BeamsData.builder()
                                .startColor(0xFF36E4FF)
                                .endColor(0x0057FFFF)
                                .build())
                        .build())
                .loot(LootData.builder()
                        .entry(LootEntries.AQUATIC)
                        .build())
                .build();
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // The parent check runs first, and a refusal there ends the test.
        if (!super.canEquip(slotContext, stack)) {
            return false;
        } else {
            if (slotContext.entity() instanceof Player player) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SLIME.get());

                // Because && binds tighter than ||, this passes when no Slime is equipped, or when
                // the only one found is this same stack instance, which is compared by identity.
                return stackList.isEmpty() || stackList.size() == 1 && stackList.get(0) == stack;
            }

            // Non-player entities are always refused.
            return false;
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

        // 工具提示记录仓库数量
        float stored = getStoredSaturation(stack);
        // A null player makes getMaxFoodLevel use the client player or 20, so the capacity shown
        // can differ from the capacity used on the server.
        float maxCap = getMaxSaturationCapacity(stack, this, getMaxFoodLevel(null));
        tooltipComponents.add(Component.translatable("tooltip.somerelics.slime.store",
                String.format("%.1f", stored),
                String.format("%.1f", maxCap)
        ).withStyle(ChatFormatting.BLUE));
    }

    @EventBusSubscriber
    public static class SlimeEvent {
        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            // Only kills whose damage source has a player as its entity count, whether the hit was
            // direct or came from a projectile.
            if (!(event.getSource().getEntity() instanceof Player player)) {
                return;
            }

            // Only the first equipped Slime is used.
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SLIME.get());
            if (stackList.isEmpty()) {
                return;
            }
            ItemStack stack = stackList.get(0);
            SlimeItem relic = (SlimeItem) stack.getItem();
            // 吞噬饱和度
            if (relic.isAbilityUnlocked(stack, eat)) {
                LivingEntity target = event.getEntity();
                float maxHp = target.getMaxHealth();

                double ratio = relic.getStatValue(stack, eat, hp_ratio);
                // Example: a victim with 20 maximum health at hp_ratio 0.05 yields 1 saturation,
                // which is then capped at the bank's capacity.
                float gainSaturation = (float) (maxHp * ratio);

                if (gainSaturation > 0) {
                    addStoredSaturation(stack, relic, gainSaturation, getMaxFoodLevel(player));
                    // 将新的存储值同步到玩家佩戴的 Slime
                    setStoredSaturationForPlayer(player, getStoredSaturation(stack));
                }
            }
        }
    }
}
