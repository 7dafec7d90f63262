/*
 * A worn yin-yang pendant cancels every second hit its player wearer takes. The parity is a
 * boolean in the player's persistent data, not on the stack. It carries over when one pendant is
 * swapped for another and is kept while none is worn, but it only flips while a pendant is
 * equipped. The ability has a single level and no stats, so relic levels change nothing about the
 * effect.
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

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class YinYangPendantItem extends RelicItem {
    private static final String balance = "balance";
    // Flips on each hit the wearer takes.
    private static final String tag_yin_yang = "somerelics:yin_yang";

    public YinYangPendantItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(balance).maxLevel(1).build())
                        .build())
                .leveling(LevelingData.builder().initialCost(100).maxLevel(10).step(100).build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFFFFFFFF)
                                .borderBottom(0xFF000000)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFFFFFFFF)
                                .endColor(0x00000000)
                                .build())
                        .build())
                .build();
    }

    public static class YinYangEvents {

        // Every second hit on the wearer is cancelled; returns true for that one.
        public static boolean onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {
            if (!(event.getEntity() instanceof Player player)) return false;
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.YIN_YANG_PENDANT.get());
            if (stackList.isEmpty()) return false;
            ItemStack stack = stackList.get(0);
            YinYangPendantItem relic = (YinYangPendantItem) stack.getItem();

            // getBoolean reads false for a missing key, so on a player with no flag the first hit
            // lands and sets the flag.
            CompoundTag tag = player.getPersistentData();
            if (tag.getBoolean(tag_yin_yang)) {
                // Removing the key rather than storing false puts the player back in the state of
                // one who never had it: hit 1 lands, hit 2 is cancelled, hit 3 lands, hit 4 is
                // cancelled.
                tag.remove(tag_yin_yang);
                event.setCanceled(true);
                // Experience is given only for cancelled hits, not for the ones that land.
                relic.spreadRelicExperience(player, stack, 1);
                return true;
            }
            tag.putBoolean(tag_yin_yang, true);
            return false;
        }
    }
}
