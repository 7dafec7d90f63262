/*
 * Covers the Spark relic's burning mark, a compound under the relic's root key in the target's
 * persistent data holding owner, start time, expiry and burn rate. Tests mark zombies by direct
 * attacks and advance ticks to see periodic burning and expiry. They level the relic to unlock
 * talents and the ember tide ability, and check that mark changes reach a client copy's entity
 * tags. Stats are read from the item, so expectations follow configuration.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.SparkItem;

import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SparkTest {
    /**
     * Root key used both in persistent data and as an entity tag.
     */
    private static final String ROOT = SparkItem.tag_spark_root;

    private static SparkItem relic() {
        return (SparkItem) ModItems.SPARK.get();
    }

    private static double stat(ItemStack s, String ability, String stat) {
        return relic().getStatValue(s, ability, stat);
    }

    /**
     * The time stat is in seconds; this gives the mark's length in ticks.
     */
    private static long duration(ItemStack s) {
        return (long) (stat(s, "flames", "time") * 20);
    }

    private static CompoundTag mark(Entity e) {
        return e.getPersistentData().getCompound(ROOT);
    }

    private static Zombie zombie(ServerLevel level, double x) {
        return TestHost.spawn(level, new Zombie(level), x, 0, 0);
    }

    @Test
    void directHitsMarkAndRefreshProjectilesDoNot() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level), q = TestHost.player(level);
        ItemStack s = TestHost.equip(p, ModItems.SPARK.get(), 0), t = TestHost.equip(q, ModItems.SPARK.get(), 0);
        Zombie z = zombie(level, 1), y = zombie(level, 2);
        // With 23 points the level is still 0 after z is marked, and only the second mark, on y,
        // brings it to 1.
        relic().spreadRelicExperience(p, s, 23);
        long start = level.getGameTime();
        p.attack(z);
        assertEquals(0, relic().getRelicLevel(s));
        assertEquals(p.getUUID(), mark(z).getUUID("ownerUuid"));
        TestHost.tick(level, 5);
        z.invulnerableTime = 0;
        // A second wearer's hit 5 ticks later keeps startTime, moves expiry to now plus its own
        // duration, and takes over burn rate and ownership.
        q.attack(z);
        assertEquals(start, mark(z).getLong("startTime"));
        assertEquals(start + 5 + duration(t), mark(z).getLong("expireTime"));
        assertEquals(stat(t, "flames", "burn"), mark(z).getDouble("burnRate"));
        assertEquals(q.getUUID(), mark(z).getUUID("ownerUuid"));
        // A hit whose direct entity is another zombie, though caused by p, marks nothing.
        y.hurt(new DamageSource(p.damageSources().playerAttack(p).typeHolder(), z, p), 1);
        assertFalse(y.getPersistentData().contains(ROOT));
        y.invulnerableTime = 0;
        p.attack(y);
        assertEquals(1, relic().getRelicLevel(s));
    }

    @Test
    void markBurnsEverySecondAndGoesAfterExpiry() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        ItemStack s = TestHost.equip(p, ModItems.SPARK.get(), 0);
        Zombie z = zombie(level, 1);
        p.attack(z);
        // The player's hit took 1 health, and nothing burns in the first 19 ticks.
        TestHost.tick(level, 19);
        assertEquals(19, z.getHealth());
        level.tick();
        // The 20th tick burns the burn stat times the current health of 19.
        assertEquals(19 - (float) (19 * stat(s, "flames", "burn")), z.getHealth(), 1e-5);
        // The mark lasts through duration ticks after the hit and is gone one tick later, from
        // both persistent data and tags.
        TestHost.tick(level, (int) duration(s) - 20);
        assertTrue(z.getPersistentData().contains(ROOT));
        level.tick();
        assertFalse(z.getPersistentData().contains(ROOT));
        assertFalse(z.getTags().contains(ROOT));
    }

    @Test
    void talentsAddErosionTurnAgeShareToSoulAndHealOwner() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        ItemStack s = TestHost.equip(p, ModItems.SPARK.get(), 30);
        Zombie z = zombie(level, 1);
        // At level 30 the zombie and the player both start at 10 health.
        z.setHealth(10);
        p.setHealth(10);
        p.attack(z);
        TestHost.tick(level, 20);
        // After the hit the zombie is at 9, missing 11 of 20; damage is burn on 9 plus the erosion
        // addon for each missing point.
        float dmg = (float) (9 * stat(s, "flames", "burn")) + (float) (11 * stat(s, "ash_erosion", "addon"));
        // Soul loss is the damage times one second's share of the mark's length times translate,
        // taken from max health.
        float soul = dmg * (20f / duration(s) * (float) stat(s, "burning_soul", "translate"));
        assertEquals(9 - dmg, z.getHealth(), 1e-5);
        assertEquals(20 - soul, z.getMaxHealth(), 1e-5);
        // The owner is healed by the damage times return_health.
        assertEquals(10 + dmg * (float) stat(s, "fireworks", "return_health"), p.getHealth(), 1e-5);
    }

    @Test
    void markedDeathGivesOwnerFiveExperienceWithAshErosion() {
        ServerLevel level = TestHost.level();
        for (int lv = 9; lv <= 10; lv++) {
            ServerPlayer p = TestHost.player(level);
            ItemStack s = TestHost.equip(p, ModItems.SPARK.get(), lv);
            Zombie z = zombie(level, 1);
            p.attack(z);
            // Killing the marked zombie leaves a level-9 relic at 9 but lifts a level-10 one to
            // 11.
            relic().spreadRelicExperience(p, s, 25 + 50 * lv - 6);
            z.invulnerableTime = 0;
            z.kill();
            assertEquals(lv < 10 ? 9 : 11, relic().getRelicLevel(s));
        }
    }

    @Test
    void emberTideBurstsCastersMarksWarmsThemAndStartsCooldown() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level), q = TestHost.player(level);
        ItemStack s = TestHost.equip(p, ModItems.SPARK.get(), 40);
        TestHost.equip(q, ModItems.SPARK.get(), 0);
        Zombie z = zombie(level, 2), far = zombie(level, 40), other = zombie(level, 3);
        // Casting with no marks starts no cooldown.
        relic().castAbility(s, p, "ember_tide");
        assertEquals(0, relic().getAbilityCooldown(s, "ember_tide"));
        p.attack(z);
        p.attack(far);
        q.attack(other);
        relic().castAbility(s, p, "ember_tide");
        // z is at 19, missing 1, so one second's damage is 19 times burn plus addon; the burst is
        // that for every second of the mark, times 1 plus end.
        float dps = (float) (19 * stat(s, "flames", "burn")) + (float) stat(s, "ash_erosion", "addon");
        float burst = dps * (duration(s) / 20f) * (1 + (float) stat(s, "ember_tide", "end"));
        assertEquals(19 - burst, z.getHealth(), 1e-5);
        // The mark 40 blocks away and the mark owned by q are left untouched.
        assertEquals(19, far.getHealth());
        assertEquals(19, other.getHealth());
        assertEquals((int) (stat(s, "ember_tide", "tide_cooldown") * 20), relic().getAbilityCooldown(s, "ember_tide"));
        float h = z.getHealth();
        z.invulnerableTime = 0;
        // While the relic is worn, fire damage on the burst target is multiplied by 1 plus warm;
        // after unequipping it is plain.
        z.hurt(z.damageSources().onFire(), 2);
        assertEquals(h - 2 * (1 + (float) stat(s, "ember_tide", "warm")), z.getHealth(), 1e-5);
        assertTrue(TestHost.curios(p).unequip("curio", 0));
        h = z.getHealth();
        z.invulnerableTime = 0;
        z.hurt(z.damageSources().onFire(), 2);
        assertEquals(h - 2, z.getHealth(), 1e-5);
    }

    @Test
    void markChangesReachTheTrackingClientsCopy() {
        Minecraft mc = Minecraft.getInstance();
        try {
            // Sets the static client level and player, which the finally block clears so that no
            // other test sees them.
            mc.level = new ClientLevel();
            mc.player = TestHost.spawn(mc.level, new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Alex")), 0, 0, 0);
            ServerLevel level = TestHost.level();
            ServerPlayer p = TestHost.player(level);
            TestHost.equip(p, ModItems.SPARK.get(), 0);
            Zombie z = zombie(level, 1), copy = new Zombie(mc.level);
            // The copy shares the server zombie's id and starts with a stale tag.
            copy.setId(z.getId());
            copy.addTag("stale");
            TestHost.spawn(mc.level, copy, 1, 0, 0);
            p.attack(z);
            level.tick();
            // After the mark and a tick the copy's tags are exactly the root, with the stale one
            // dropped; 100 ticks later they are empty.
            assertEquals(Set.of(ROOT), copy.getTags());
            TestHost.tick(level, 100);
            assertEquals(Set.of(), copy.getTags());
        } finally {
            mc.player = null;
            mc.level = null;
        }
    }
}
