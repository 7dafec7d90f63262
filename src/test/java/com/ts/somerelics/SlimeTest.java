/*
 * Checks how the Slime relic keeps saturation that the wearer's food can't hold, using SlimeItem's
 * static food hooks and its stored-saturation accessors on the stack. Tests set food and
 * saturation directly, call applyFoodGain or canPlayerEatOrGain, equip stacks or kill a mob. They
 * compare food data and stored amounts with values derived from the relic's stats.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.SlimeItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class SlimeTest {
    /**
     * Reads the stat through the stack's own SlimeItem.
     */
    private static double stat(ItemStack s, String ability, String stat) {
        return ((SlimeItem) s.getItem()).getStatValue(s, ability, stat);
    }

    private static void food(ServerPlayer p, int food, float sat) {
        p.getFoodData().setFoodLevel(food);
        p.getFoodData().setSaturation(sat);
    }

    @Test
    void overflowBecomesSaturationThenFillsEveryWornSlimeUpToCapacity() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        // a is equipped through TestHost, b goes straight into slot 1, and the tick lets Curios
        // see b.
        ItemStack a = TestHost.equip(p, ModItems.SLIME.get(), 0), b = new ItemStack(ModItems.SLIME.get());
        TestHost.curios(p).setEquippedCurio("curio", 1, b);
        level.tick();
        FoodData f = p.getFoodData();
        food(p, 18, 17);
        // 6 food onto 18 overflows by 4, which becomes 4 times conversion of saturation on top of
        // the 4 given. Saturation takes 3 to reach 20, and the rest is stored.
        SlimeItem.applyFoodGain(p, f, 6, 4);
        float stored = 4 + (float) (4 * stat(a, SlimeItem.digestion, SlimeItem.conversion)) - 3;
        assertEquals(20, f.getFoodLevel());
        assertEquals(20, f.getSaturationLevel());
        // Each worn slime gets the full remainder, not a share of it.
        assertEquals(stored, SlimeItem.getStoredSaturation(a), 1e-5);
        assertEquals(stored, SlimeItem.getStoredSaturation(b), 1e-5);
        // 50 saturation fills both slimes to 20 times stomach_cap.
        SlimeItem.applyFoodGain(p, f, 0, 50);
        float cap = (float) (20 * stat(a, SlimeItem.stomach, SlimeItem.stomach_cap));
        assertEquals(cap, SlimeItem.getStoredSaturation(a), 1e-5);
        assertEquals(cap, SlimeItem.getStoredSaturation(b), 1e-5);
    }

    @Test
    void eatingAllowedWhileFoodSaturationOrStorageHasRoom() {
        ServerPlayer p = TestHost.player(TestHost.level());
        // Without a slime only food below 20 allows it; food 20 with saturation 0 is refused.
        assertTrue(SlimeItem.canPlayerEatOrGain(p, 19, 20));
        assertFalse(SlimeItem.canPlayerEatOrGain(p, 20, 0));
        TestHost.equip(p, ModItems.SLIME.get(), 0);
        // An empty slime allows even full food and saturation; once it is at capacity, only room
        // in food or saturation allows.
        assertTrue(SlimeItem.canPlayerEatOrGain(p, 20, 20));
        food(p, 20, 20);
        SlimeItem.applyFoodGain(p, p.getFoodData(), 0, 50);
        assertFalse(SlimeItem.canPlayerEatOrGain(p, 20, 20));
        assertTrue(SlimeItem.canPlayerEatOrGain(p, 20, 19));
        assertTrue(SlimeItem.canPlayerEatOrGain(p, 19, 20));
    }

    @Test
    void equippingPoursStoredIntoFoodThenSaturationAndKeepsTheRest() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        ItemStack s = new ItemStack(ModItems.SLIME.get());
        // With 9.5 stored, food 18 and saturation 17, equipping puts 2 into food and 3 into
        // saturation, keeping 4.5.
        SlimeItem.setStoredSaturation(s, 9.5f);
        food(p, 18, 17);
        assertTrue(TestHost.curios(p).equip(s, false));
        level.tick();
        assertEquals(20, p.getFoodData().getFoodLevel());
        assertEquals(20, p.getFoodData().getSaturationLevel());
        assertEquals(4.5f, SlimeItem.getStoredSaturation(s));
    }

    @Test
    void wearersKillsFeedTheSlimeOnlyWithEatUnlocked() {
        ServerLevel level = TestHost.level();
        // Only at level 10 does a kill store 20 times hp_ratio, 20 being the zombie's max health;
        // at level 9 nothing is stored.
        for (int lv = 9; lv <= 10; lv++) {
            ServerPlayer p = TestHost.player(level);
            ItemStack s = TestHost.equip(p, ModItems.SLIME.get(), lv);
            Zombie z = TestHost.spawn(level, new Zombie(level), 1, 0, 0);
            z.setHealth(1);
            p.attack(z);
            assertFalse(z.isAlive());
            assertEquals(lv < 10 ? 0 : (float) (20 * stat(s, SlimeItem.eat, SlimeItem.hp_ratio)), SlimeItem.getStoredSaturation(s), 1e-6);
        }
    }

    @Test
    void tooltipShowsStoredAndCapacity() {
        // Boots the mod so the tooltip text is available.
        TestHost.mod();
        ItemStack s = new ItemStack(ModItems.SLIME.get());
        SlimeItem.setStoredSaturation(s, 2.5f);
        String cap = String.format("%.1f", (float) (20 * stat(s, SlimeItem.stomach, SlimeItem.stomach_cap)));
        assertEquals("Stored saturation: 2.5 / " + cap, s.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).get(1).getString());
    }
}
