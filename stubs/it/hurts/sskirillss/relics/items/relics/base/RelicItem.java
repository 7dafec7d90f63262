// Stand-in for the relics library's RelicItem: a Curios item whose stack keeps rolled stats, level, experience, toggles and cooldowns.
package it.hurts.sskirillss.relics.items.relics.base;

import it.hurts.sskirillss.relics.items.relics.base.data.RelicData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastStage;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilityData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.StatData;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public abstract class RelicItem extends Item implements ICurioItem {
    private static final DataComponentType<CompoundTag> DATA = new DataComponentType<>("relics:data");
    private RelicData relicData;

    public RelicItem(Item.Properties properties) {
        super(properties);
    }

    public abstract RelicData constructDefaultRelicData();

    public RelicData getRelicData() {
        if (relicData == null) relicData = constructDefaultRelicData();
        return relicData;
    }

    private static CompoundTag data(ItemStack stack, String key) {
        CompoundTag data = stack.get(DATA);
        if (data == null) stack.set(DATA, data = new CompoundTag());
        if (!data.contains(key)) data.put(key, new CompoundTag());
        return data.getCompound(key);
    }

    public double getStatValue(ItemStack stack, String ability, String stat) {
        CompoundTag stats = data(stack, "stats");
        String key = ability + "/" + stat;
        if (!stats.contains(key)) {
            StatData data = getRelicData().getAbilities().get(ability).getStats().get(stat);
            stats.putDouble(key, data.getMin() + ThreadLocalRandom.current().nextDouble() * (data.getMax() - data.getMin()));
        }
        return stats.getDouble(key);
    }

    public int getRelicLevel(ItemStack stack) {
        return data(stack, "leveling").getInt("level");
    }

    public void spreadRelicExperience(LivingEntity entity, ItemStack stack, int amount) {
        CompoundTag leveling = data(stack, "leveling");
        LevelingData data = getRelicData().getLeveling();
        int level = leveling.getInt("level");
        int experience = leveling.getInt("experience") + amount;
        while (level < data.getMaxLevel() && experience >= data.getInitialCost() + data.getStep() * level) {
            experience -= data.getInitialCost() + data.getStep() * level;
            level++;
        }
        leveling.putInt("level", level);
        leveling.putInt("experience", level < data.getMaxLevel() ? experience : 0);
    }

    public boolean isAbilityUnlocked(ItemStack stack, String ability) {
        AbilityData data = getRelicData().getAbilities().get(ability);
        return data != null && getRelicLevel(stack) >= data.getRequiredLevel();
    }

    public boolean isAbilityOnCooldown(ItemStack stack, String ability) {
        return getAbilityCooldown(stack, ability) > 0;
    }

    public int getAbilityCooldown(ItemStack stack, String ability) {
        return data(stack, "cooldowns").getInt(ability);
    }

    public void setAbilityCooldown(ItemStack stack, String ability, int ticks) {
        data(stack, "cooldowns").putInt(ability, ticks);
    }

    public boolean isAbilityEnabled(ItemStack stack, String ability) {
        return isAbilityUnlocked(stack, ability) && !isAbilityOnCooldown(stack, ability);
    }

    public boolean isAbilityTicking(ItemStack stack, String ability) {
        return data(stack, "ticking").getBoolean(ability);
    }

    public void castAbility(ItemStack stack, Player player, String ability) {
        AbilityData data = getRelicData().getAbilities().get(ability);
        if (data == null || data.getCastType() == null || !isAbilityUnlocked(stack, ability)) return;
        if (data.getCastType() == CastType.TOGGLEABLE) {
            boolean ticking = !isAbilityTicking(stack, ability);
            data(stack, "ticking").putBoolean(ability, ticking);
            castActiveAbility(stack, player, ability, CastType.TOGGLEABLE, ticking ? CastStage.START : CastStage.END);
        } else {
            castActiveAbility(stack, player, ability, data.getCastType(), CastStage.END);
        }
    }

    public void castActiveAbility(ItemStack stack, Player player, String ability, CastType type, CastStage stage) {
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        CompoundTag cooldowns = data(stack, "cooldowns");
        for (String ability : cooldowns.getAllKeys()) {
            if (cooldowns.getInt(ability) > 0) cooldowns.putInt(ability, cooldowns.getInt(ability) - 1);
        }
    }
}
