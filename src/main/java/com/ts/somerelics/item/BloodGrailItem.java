/*
 * A worn blood grail stores blood from damage its wearer deals and spends it to absorb damage the
 * wearer takes. The amount lives as an int in the player's persistent data under tag_blood. It is
 * capped by a pool worked out from max health and the blood_pool stat. Every change goes through
 * setBlood, so the client copy stays in step. The damage-dealt handler fills the store after a hit
 * lands, and the incoming-damage handler drains it before a hit is applied.
 */
package com.ts.somerelics.item;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.network.BloodSyncPayload;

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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class BloodGrailItem extends RelicItem {
    private static final String feast = "feast", blood_pool = "blood_pool";
    // Read by BloodHudRenderer as well, and set on the client by ModNetwork.
    public static final String tag_blood = "somerelics:blood";

    public BloodGrailItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public RelicData constructDefaultRelicData() {
        // The blood_pool stat starts between 0.3 and 0.5, gains 0.1 per upgrade, and is shown as a
        // percent of max health.
        return RelicData.builder()
                .abilities(AbilitiesData.builder()
                        .ability(AbilityData.builder(feast)
                                .maxLevel(5)
                                .stat(StatData.builder(blood_pool)
                                        .initialValue(0.3D, 0.5D)
                                        .upgradeModifier(UpgradeOperation.ADD, 0.1D)
                                        .formatValue(value -> MathUtils.round(value * 100D, 1))
                                        .build())
                                .build())
                        .build())
                .leveling(LevelingData.builder().initialCost(100).maxLevel(10).step(100).build())
                .style(StyleData.builder()
                        .tooltip((player, stack) -> TooltipData.builder()
                                .borderTop(0xFF8B0000)
                                .borderBottom(0xFFFF3B3B)
                                .build())
                        .beams((player, stack) -> BeamsData.builder()
                                .startColor(0xFF8B0000)
                                .endColor(0x00FF3B3B)
                                .build())
                        .build())
                .build();
    }

    // Same pool as the HUD: max health × blood_pool, at least 1.
    private static int getPool(Player player, ItemStack stack, BloodGrailItem relic) {
        // Truncates, then clamps: 20 max health at 0.4 gives 8, while 2 max health at 0.3 gives
        // 0.6, which truncates to 0 and is raised to 1.
        return Math.max(1, (int) (player.getMaxHealth() * relic.getStatValue(stack, feast, blood_pool)));
    }

    // Keeps the blood and sends it to the wearer's client, where the HUD reads it.
    private static void setBlood(Player player, int blood) {
        player.getPersistentData().putInt(tag_blood, blood);
        // On the client side only the persistent data is set and no packet is sent.
        if (player instanceof ServerPlayer serverPlayer) PacketDistributor.sendToPlayer(serverPlayer, new BloodSyncPayload(blood));
    }

    @EventBusSubscriber
    public static class GrailEvent {

        // 造成伤害时汲取血液
        @SubscribeEvent
        public static void onLivingDamagePost(LivingDamageEvent.Post event) {
            if (!(event.getSource().getEntity() instanceof Player player)) return;
            if (event.getEntity() == player) return;
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
            if (stackList.isEmpty()) return;
            // With several grails equipped, only the first one found is read and given experience.
            ItemStack stack = stackList.get(0);
            BloodGrailItem relic = (BloodGrailItem) stack.getItem();

            // Damage is truncated to whole blood: 3.7 gives 3, and anything under 1 gives nothing.
            int gain = (int) event.getNewDamage();
            if (gain <= 0) return;
            CompoundTag tag = player.getPersistentData();
            // A player with no stored value reads 0, since CompoundTag.getInt returns 0 for a
            // missing key.
            int blood = tag.getInt(tag_blood);
            int pool = getPool(player, stack, relic);
            // A full pool takes no more.
            if (blood >= pool) return;
            // The gain is cut to fit the pool: blood 6, pool 8 and gain 5 store 8, not 11. Blood
            // already above a pool that has since shrunk is left as it is, because the early
            // return skips it.
            setBlood(player, Math.min(pool, blood + gain));
            relic.spreadRelicExperience(player, stack, 1);
        }

        /**
         * Pays a hit on the wearer in blood, one blood a point rounded up. Returns true when the
         * blood covered it and the hit was cancelled; otherwise the blood left comes off the hit.
         */
        public static boolean onLivingIncomingDamageHIGHEST(LivingIncomingDamageEvent event) {
            if (!(event.getEntity() instanceof Player player)) return false;
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
            if (stackList.isEmpty()) return false;
            ItemStack stack = stackList.get(0);
            BloodGrailItem relic = (BloodGrailItem) stack.getItem();

            CompoundTag tag = player.getPersistentData();
            int blood = tag.getInt(tag_blood);
            // An empty store leaves the hit untouched and gives no experience.
            if (blood <= 0) return false;
            // Experience is given whenever blood is spent, whether or not it covers the whole hit.
            relic.spreadRelicExperience(player, stack, 1);

            // Rounded up, so a fractional hit still costs whole blood: 4.2 costs 5.
            int cost = (int) Math.ceil(event.getAmount());
            if (blood >= cost) {
                setBlood(player, blood - cost);
                event.setCanceled(true);
                return true;
            }
            // Partial cover: with 3 blood, a 4.2 hit is lowered to 1.2 and the store is emptied.
            // The method returns false because the hit still lands.
            event.setAmount(event.getAmount() - blood);
            setBlood(player, 0);
            return false;
        }
    }
}
