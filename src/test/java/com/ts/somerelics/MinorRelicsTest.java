/*
 * Server tests for Blood Grail, Crime, Power Saw, Yin-Yang Pendant and Shield of the Century. wear
 * equips each relic at level 0 with 99 experience, and lvl reads the level back. Each test
 * therefore checks that the ability fired as well as what it did.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.ShieldOfTheCenturyItem;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class MinorRelicsTest {
    // Worn one experience short of level 1, so each ability act shows as a level.
    private static ItemStack wear(ServerPlayer p, Item item) {
        ItemStack s = TestHost.equip(p, item, 0);
        ((RelicItem) item).spreadRelicExperience(p, s, 99);
        return s;
    }

    private static int lvl(ItemStack s) {
        return ((RelicItem) s.getItem()).getRelicLevel(s);
    }

    private static Zombie zombie(ServerLevel level) {
        return TestHost.spawn(level, new Zombie(level), 2, 0, 0);
    }

    @Test
    void bloodGrailFillsFromDealtDamageUpToPoolAndPaysHits() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        ItemStack g = wear(p, ModItems.BLOOD_GRAIL.get());
        Zombie z = zombie(level);
        CompoundTag d = p.getPersistentData();
        int pool = Math.max(1, (int) (20 * ModItems.BLOOD_GRAIL.get().getStatValue(g, "feast", "blood_pool")));
        // 4.9 damage dealt adds 4 blood; the fraction is dropped.
        z.hurt(p.damageSources().playerAttack(p), 4.9f);
        assertEquals(4, d.getInt("somerelics:blood"));
        assertEquals(1, lvl(g));
        z.invulnerableTime = 0;
        // A 9-point hit fills blood up to the pool and no higher.
        z.hurt(p.damageSources().playerAttack(p), 9);
        assertEquals(pool, d.getInt("somerelics:blood"));
        // A 2.5 hit is paid from blood, rounded up to 3, and refused.
        assertFalse(p.hurt(p.damageSources().mobAttack(z), 2.5f));
        assertEquals(pool - 3, d.getInt("somerelics:blood"));
        // A 10-point hit exceeds the pool - 3 blood left, so blood empties and only the rest
        // reaches health: 20 - (10 - (pool - 3)) = 10 + pool - 3.
        assertTrue(p.hurt(p.damageSources().mobAttack(z), 10));
        assertEquals(0, d.getInt("somerelics:blood"));
        assertEquals(10 + pool - 3, p.getHealth(), 1e-4);
    }

    @Test
    void crimeMarksAttackersAndPunishesOnlyItsOwnMark() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level), q = TestHost.player(level);
        ItemStack c = wear(p, ModItems.CRIME.get());
        wear(q, ModItems.CRIME.get());
        Zombie z = zombie(level), y = zombie(level);
        // Every mob that hits p receives p's UUID as its crime mark.
        p.hurt(p.damageSources().mobAttack(z), 1);
        assertEquals(p.getUUID(), z.getPersistentData().getUUID("somerelics:crime"));
        assertEquals(1, lvl(c));
        p.invulnerableTime = 0;
        p.hurt(p.damageSources().mobAttack(y), 1);
        assertEquals(p.getUUID(), y.getPersistentData().getUUID("somerelics:crime"));
        // p's hit on its own marked zombie is multiplied by 1 + punish. q's hit on y, which
        // carries p's mark, deals a plain 4.
        z.hurt(p.damageSources().playerAttack(p), 4);
        assertEquals(20 - 4 * (float) (1 + ModItems.CRIME.get().getStatValue(c, "verdict", "punish")), z.getHealth(), 1e-4);
        y.hurt(q.damageSources().playerAttack(q), 4);
        assertEquals(16, y.getHealth());
    }

    @Test
    void powerSawMultipliesDirectHitsOnly() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        ItemStack s = wear(p, ModItems.POWER_SAW.get());
        Zombie z = zombie(level), y = zombie(level);
        p.attack(z);
        assertEquals(20 - (float) (1 + ModItems.POWER_SAW.get().getStatValue(s, "saw", "cut")), z.getHealth(), 1e-4);
        assertEquals(1, lvl(s));
        // This source's direct entity is the zombie, with p as the cause, so the saw does not
        // multiply it.
        y.hurt(new DamageSource(p.damageSources().playerAttack(p).typeHolder(), z, p), 4);
        assertEquals(16, y.getHealth());
    }

    @Test
    void yinYangCancelsEverySecondHit() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        ItemStack s = wear(p, ModItems.YIN_YANG_PENDANT.get());
        String r = "";
        for (int i = 0; i < 4; i++) {
            p.invulnerableTime = 0;
            // Hits alternate between landing and being cancelled. The level reaches 1 at the first
            // cancellation, and the two landed 1-point hits leave 18 health.
            r += p.hurt(p.damageSources().generic(), 1) + "" + lvl(s) + " ";
        }
        assertEquals("true0 false1 true1 false1 ", r);
        assertEquals(18, p.getHealth());
    }

    @Test
    void shieldCancelsAHitOffCooldownAndStartsIt() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        ItemStack s = wear(p, ModItems.SHIELD_OF_THE_CENTURY.get());
        ShieldOfTheCenturyItem sh = ModItems.SHIELD_OF_THE_CENTURY.get();
        // The first hit is cancelled and starts the guard cooldown, which is the stat in seconds
        // times 20. Hits land while it runs, and after cd ticks the shield cancels again.
        assertFalse(p.hurt(p.damageSources().generic(), 5));
        int cd = sh.getAbilityCooldown(s, "guard");
        assertEquals((int) (sh.getStatValue(s, "guard", "cooldown") * 20), cd);
        assertEquals(1, lvl(s));
        assertTrue(p.hurt(p.damageSources().generic(), 5));
        TestHost.tick(level, cd);
        assertFalse(p.hurt(p.damageSources().generic(), 5));
    }
}
