/*
 * A worn power saw raises the damage of hits that its player wearer lands directly, scaled by the
 * cut stat, and gives the relic experience for each such hit. The handler is a plain static method
 * with no subscription of its own in this class. It changes the amount on the victim's
 * incoming-damage event, before the damage is applied.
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

public class PowerSawItem extends RelicItem {
    private static final String saw = "saw", cut = "cut";

    public PowerSawItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // Cut starts between 0.1 and 0.2, gains 0.05 per upgrade, and is shown as a percent of
        // extra damage.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(saw)
                                .maxLevel(5)
                                .stat(StatData.builder(cut)
                                        .initialValue(0.1D, 0.2D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.05D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder().initialCost(100).maxLevel(10).step(100).build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFFFF8C00)
                                .borderBottom(0xFF808080)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFFFF8C00)
                                .endColor(0x00808080)
                                .build())
                        .build())
                .build();
    }

    // Called by Somerelics for player attackers.
    public static class PowerSawEvent {

        public static void onPlayerAttack(LivingIncomingDamageEvent event) {
            // Hits with no player behind them, such as from mobs or the environment, return at
            // once.
            if (!(event.getSource().getEntity() instanceof Player player)) return;
            // Only direct hits: projectiles are not sawn.
            if (event.getSource().getDirectEntity() != player) return;
            // Only the first equipped saw is read, so wearing two does not stack the bonus.
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.POWER_SAW.get());
            if (stackList.isEmpty()) return;
            ItemStack stack = stackList.get(0);
            PowerSawItem relic = (PowerSawItem) stack.getItem();

            // Cut 0.15 turns an 8 damage hit into 8 × 1.15 = 9.2. The stat is a double and is
            // narrowed to float to match the event's amount.
            event.setAmount(event.getAmount() * (float) (1 + relic.getStatValue(stack, saw, cut)));
            // Experience is given per boosted hit, however the hit ends.
            relic.spreadRelicExperience(player, stack, 1);
        }
    }
}
