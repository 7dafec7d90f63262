/*
 * A worn shield of the century cancels one hit on its player wearer, then puts its guard ability
 * on cooldown for the number of seconds in the cooldown stat. The handler returns whether it
 * cancelled the hit, so the caller can tell that the hit was absorbed. The cooldown is kept on the
 * relic stack through the relic library's ability cooldown, not on the player.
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
import it.hurts.sskirillss.relics.items.relics.base.data.style.BeamsData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.TooltipData;
import it.hurts.sskirillss.relics.utils.EntityUtils;
import it.hurts.sskirillss.relics.utils.MathUtils;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class ShieldOfTheCenturyItem extends RelicItem {
    private static final String guard = "guard", cooldown = "cooldown";

    public ShieldOfTheCenturyItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Cooldown starts between 45 and 60 seconds; the -5 ADD modifier shortens it by 5 seconds
        // per upgrade, and it is shown rounded to whole seconds.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(guard)
                                .maxLevel(5)
                                // Seconds between two blocked hits.
                                .stat(StatData.builder(cooldown)
                                        .initialValue(60D, 45D)
                                        .upgradeModifier(UpgradeOperation.ADD, -5D)
                                        .formatValue(value -> MathUtils.round(value, 0))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder().initialCost(100).maxLevel(10).step(100).build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFFFFD700)
                                .borderBottom(0xFFB8860B)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFFFFD700)
                                .endColor(0x00B8860B)
                                .build())
                        .build())
                .build();
    }

    public static class ShieldEvent {

        // While guard is off cooldown, a hit on the wearer is cancelled and the cooldown starts.
        public static boolean onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {
            if (!(event.getEntity() instanceof Player player)) return false;
            // Only the first equipped shield is used, so a second one gives no second block.
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.SHIELD_OF_THE_CENTURY.get());
            if (stackList.isEmpty()) return false;
            ItemStack stack = stackList.get(0);
            ShieldOfTheCenturyItem relic = (ShieldOfTheCenturyItem) stack.getItem();
            // With guard not enabled, the hit is left alone and no experience is given.
            if (!relic.isAbilityEnabled(stack, guard)) return false;

            // The whole hit is cancelled whatever its size, including damage that would kill.
            event.setCanceled(true);
            // Seconds become ticks at 20 per second and are truncated: 47.5 seconds gives 950
            // ticks.
            relic.setAbilityCooldown(stack, guard, (int) (relic.getStatValue(stack, guard, cooldown) * 20));
            relic.spreadRelicExperience(player, stack, 1);
            // True tells the caller that the hit was cancelled here.
            return true;
        }
    }
}
