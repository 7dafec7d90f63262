/*
 * Drives the Shattered Divinity relic in TestHost worlds, reading its stats from the item so that
 * expected numbers follow the configured values. Damage to the wearer is checked through health
 * loss and a delayed-hurt queue. The queue is a list of compounds in the player's persistent data,
 * each holding a total amount and a release time. Helpers read that queue, measure one hit's
 * health loss and queue two known hits. Tests then advance ticks, heal, attack, unequip or kill,
 * and compare health and queue contents.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.ShatteredDivinityItem;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class ShatteredDivinityTest {
    /**
     * Persistent-data key holding the delayed-hurt queue.
     */
    private static final String Q = "somerelics:DelayHurtQueue";

    private static ShatteredDivinityItem relic() {
        return ModItems.SHATTERED_DIVINITY.get();
    }

    /**
     * Cast to float to match health arithmetic.
     */
    private static float stat(ItemStack s, String ability, String stat) {
        return (float) relic().getStatValue(s, ability, stat);
    }

    /**
     * 10 is the NBT compound tag type, so entries come back as compounds.
     */
    private static ListTag queue(ServerPlayer p) {
        return p.getPersistentData().getList(Q, 10);
    }

    private static float amount(ServerPlayer p, int i) {
        return queue(p).getCompound(i).getFloat("totalAmount");
    }

    /**
     * Clears invulnerability ticks so that the previous hit cannot swallow this one, then returns
     * health before minus health after.
     */
    private static float lost(ServerPlayer p, DamageSource source, float amount) {
        p.invulnerableTime = 0;
        float health = p.getHealth();
        p.hurt(source, amount);
        return health - p.getHealth();
    }

    // Generic hits of 10 and 12, 10 ticks apart: queue entries a and a + 2, a being 10 less the barrier's cut.
    private static float queueTwo(ServerPlayer p, ItemStack s) {
        // The false return shows the hit was taken into the queue rather than dealt.
        assertFalse(p.hurt(p.damageSources().generic(), 10));
        TestHost.tick(p.level(), 10);
        p.hurt(p.damageSources().generic(), 12);
        // Hits 10 ticks apart stay separate entries.
        assertEquals(2, queue(p).size());
        return 10 - 20 * stat(s, "barrier", "reduction_per");
    }

    @Test
    void levelIgnoresWeakAttackersAndScalesStrongerOnes() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = TestHost.player(l);
        ItemStack s = TestHost.equip(p, relic(), 0);
        // Max health of 400 makes the threshold t large; the attacker's max health is then set
        // relative to t.
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(400);
        p.setHealth(400);
        float t = 400 * stat(s, "level", "base_pct");
        Zombie z = new Zombie(l);
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(t);
        // An attacker at exactly t deals nothing, leaves no invulnerability and plays the orb
        // pickup sound.
        assertEquals(0, lost(p, p.damageSources().mobAttack(z), 8));
        assertEquals(0, p.invulnerableTime);
        assertTrue(l.playedSounds.contains(SoundEvents.EXPERIENCE_ORB_PICKUP));
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1.25 * t);
        // At 1.25t an 8-point hit costs 2, and at 3t the full 8; damage with no attacker is never
        // reduced.
        assertEquals(2, lost(p, p.damageSources().mobAttack(z), 8), 1e-3);
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(3 * t);
        assertEquals(8, lost(p, p.damageSources().mobAttack(z), 8), 1e-3);
        assertEquals(8, lost(p, p.damageSources().generic(), 8));
    }

    @Test
    void barrierCutsEachHitAndKeepsEffectsOff() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = TestHost.player(l);
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 200));
        // At level 5, poison is removed on equip and new regeneration is refused.
        ItemStack s = TestHost.equip(p, relic(), 5);
        assertFalse(p.hasEffect(MobEffects.POISON));
        assertFalse(p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200)));
        float cut = 20 * stat(s, "barrier", "reduction_per");
        // A hit equal to the cut is fully absorbed, and a 5-point hit costs 5 minus the cut at
        // once.
        assertFalse(p.hurt(p.damageSources().generic(), cut));
        assertEquals(5 - cut, lost(p, p.damageSources().generic(), 5), 1e-4);
    }

    @Test
    void escapeQueuesMergesAndReleasesOnTime() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = TestHost.player(l);
        // At level 10 the wearer may fly.
        ItemStack s = TestHost.equip(p, relic(), 10);
        assertTrue(p.getAbilities().mayfly);
        // t is read before the first 10-point hit.
        long t = l.getGameTime();
        p.hurt(p.damageSources().generic(), 10);
        TestHost.tick(l, 9);
        // queueTwo's first hit comes 9 ticks later and merges with it into entry 0, worth 2a; its
        // second hit, 10 ticks after that, opens entry 1.
        float a = queueTwo(p, s);
        assertEquals(20, p.getHealth());
        assertEquals(2 * a, amount(p, 0), 1e-4);
        long release = queue(p).getCompound(0).getLong("releaseTime");
        // Release is t plus delay_duration seconds in ticks, counted from the first hit of entry
        // 0.
        assertEquals(t + (long) (stat(s, "escape", "delay_duration") * 20), release);
        // Time is now t + 19, so this stops one tick before release; the next tick deals entry 0
        // only.
        TestHost.tick(l, (int) (release - t - 20));
        assertEquals(20, p.getHealth());
        l.tick();
        assertEquals(20 - 2 * a, p.getHealth(), 1e-4);
        assertEquals(1, queue(p).size());
    }

    @Test
    void escapeIsPaidByDirectHitsOldestFirstThenByHealing() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = TestHost.player(l);
        ItemStack s = TestHost.equip(p, relic(), 10);
        float a = queueTwo(p, s);
        p.setHealth(10);
        // With entries a and a + 2, healing 1 pays entry 0 down to a - 1 instead of restoring
        // health.
        p.heal(1);
        assertEquals(a - 1, amount(p, 0), 1e-4);
        // Attack damage is chosen so that the clear ratio turns one hit into a + 1 of clearing.
        p.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue((a + 1) / stat(s, "escape", "clear_ratio"));
        Zombie z = TestHost.spawn(l, new Zombie(l), 1, 0, 0);
        // Damage whose direct entity is the zombie itself, though caused by the wearer, clears
        // nothing.
        z.hurt(new DamageSource(p.damageSources().generic().typeHolder(), z, p), 1);
        assertEquals(a - 1, amount(p, 0), 1e-4);
        z.invulnerableTime = 0;
        // The direct hit clears a + 1: a - 1 finishes entry 0, and the other 2 cut entry 1 from a
        // + 2 to a.
        p.attack(z);
        assertEquals(1, queue(p).size());
        assertEquals(a, amount(p, 0), 1e-3);
        // Healing a + 1 pays the last a, which removes the key, and the remaining 1 raises health
        // from 10 to 11.
        p.heal(a + 1);
        assertFalse(p.getPersistentData().contains(Q));
        assertEquals(11, p.getHealth(), 1e-3);
    }

    @Test
    void onlyCreativeTakesItOffAndUnequipDealsTheWholeQueue() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = TestHost.player(l);
        float a = queueTwo(p, TestHost.equip(p, relic(), 10));
        // A survival unequip is refused.
        assertFalse(TestHost.curios(p).unequip("curio", 0));
        p.setGameMode(GameType.CREATIVE);
        assertTrue(TestHost.curios(p).unequip("curio", 0));
        // Unequipping deals the whole queue of 2a + 2, leaving 18 - 2a, and creative keeps flight.
        l.tick();
        assertEquals(18 - 2 * a, p.getHealth(), 1e-4);
        assertFalse(p.getPersistentData().contains(Q));
        assertTrue(p.getAbilities().mayfly);
        LocalPlayer c = TestHost.clientPlayer();
        c.setGameMode(GameType.CREATIVE);
        assertTrue(TestHost.curios(c).equip(new ItemStack(relic()), false));
        assertTrue(TestHost.curios(c).unequip("curio", 0));
    }

    @Test
    void droppedOnDeathItClearsTheQueueAndTakesFlightBack() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = TestHost.player(l);
        TestHost.equip(p, relic(), 10);
        p.getAbilities().flying = true;
        // A 10-point hit is queued; then 20 of the delayed-damage type kills despite the relic.
        p.hurt(p.damageSources().generic(), 10);
        p.hurt(ModDamageTypes.getSource(l, ModDamageTypes.DIVINITY_DELAYED_DAMAGE), 20);
        assertTrue(p.isDeadOrDying());
        // After a tick the relic is out of its slot, the queue is gone and flight is off.
        l.tick();
        assertTrue(TestHost.curios(p).findCurios(relic()).isEmpty());
        assertFalse(p.getPersistentData().contains(Q));
        assertFalse(p.getAbilities().mayfly || p.getAbilities().flying);
    }
}
