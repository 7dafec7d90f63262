/*
 * A worn crime relic marks any living attacker that hits its player wearer, then makes that
 * wearer's own hits on a marked creature stronger. Both halves run in one incoming-damage handler.
 * The mark is written before the cancelled check, so even a blocked hit marks its attacker, while
 * the bonus applies only to hits that are not cancelled. The mark is the wearer's UUID in the
 * attacker's persistent data, so a creature holds at most one mark and only the player it names
 * gets the bonus.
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

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class CrimeItem extends RelicItem {
    private static final String verdict = "verdict", punish = "punish";
    // Stored on the attacker: the UUID of the wearer it hit.
    private static final String tag_crime = "somerelics:crime";

    public CrimeItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // The punish stat starts between 0.1 and 0.3, gains 0.1 per upgrade, and is shown as a
        // percent of extra damage.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(verdict)
                                .maxLevel(5)
                                .stat(StatData.builder(punish)
                                        .initialValue(0.1D, 0.3D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.1D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder().initialCost(100).maxLevel(10).step(100).build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF3A3A3A)
                                .borderBottom(0xFFB22222)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF3A3A3A)
                                .endColor(0x00B22222)
                                .build())
                        .build())
                .build();
    }

    // Called by Somerelics for every incoming hit, cancelled ones too.
    public static class CrimeEvent {

        public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
            LivingEntity victim = event.getEntity();
            // 记录罪行：攻击佩戴者的生物被标记
            if (victim instanceof Player wearer && event.getSource().getEntity() instanceof LivingEntity attacker && attacker != victim) {
                List<ItemStack> stackList = EntityUtils.findEquippedCurios(wearer, ModItems.CRIME.get());
                if (!stackList.isEmpty()) {
                    ItemStack stack = stackList.get(0);
                    // This overwrites any earlier mark, so an attacker that hits two wearers stays
                    // marked only for the last one it hit.
                    attacker.getPersistentData().putUUID(tag_crime, wearer.getUUID());
                    ((CrimeItem) stack.getItem()).spreadRelicExperience(wearer, stack, 1);
                }
            }

            // 审判：佩戴者攻击带有自己标记的生物
            if (event.isCanceled()) return;
            if (!(event.getSource().getEntity() instanceof Player player)) return;
            CompoundTag tag = victim.getPersistentData();
            // A mark set for another player gives this one nothing. The mark is not removed after
            // use, so every later hit on the same creature is boosted.
            if (!tag.hasUUID(tag_crime) || !tag.getUUID(tag_crime).equals(player.getUUID())) return;
            // The attacker must still wear the relic when striking; having been marked while
            // wearing it is not enough.
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.CRIME.get());
            if (stackList.isEmpty()) return;
            ItemStack stack = stackList.get(0);
            CrimeItem relic = (CrimeItem) stack.getItem();

            // Multiplies rather than adds: punish 0.3 turns a 10 damage hit into 13.
            event.setAmount(event.getAmount() * (float) (1 + relic.getStatValue(stack, verdict, punish)));
            relic.spreadRelicExperience(player, stack, 1);
        }
    }
}
