/*
 * Server-side tests for the mod's damage rules: soul damage lowering max health, Fissure's
 * invulnerability window, the order in which attacker and victim relics act on one hit, and forced
 * hits through noTranslationDamage. Each test builds a fresh level and players through TestHost.
 * Relic state is preset by writing persistent-data keys directly, and health, attributes and
 * stored keys are checked after each hit.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.Somerelics.SomerelicsEvent;
import com.ts.somerelics.core.ModDamageTypes;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.SparkItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.junit.jupiter.api.Test;

class DamageRulesTest {
    @Test
    void soulDamageLowersMaxHealthAddingUpNeverBelowOneAndKillsAtMax() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        DamageSource soul = ModDamageTypes.getSource(level, ModDamageTypes.SOUL_DAMAGE);
        p.hurt(soul, 4);
        assertEquals(16, p.getMaxHealth());
        assertEquals(12, p.getHealth());
        // invulnerableTime is cleared before each further hit so the hurt cooldown does not absorb
        // it.
        p.invulnerableTime = 0;
        p.hurt(soul, 3);
        assertEquals(13, p.getMaxHealth());
        // Reductions add up in one attribute modifier: after 4 and then 3 it holds -7, giving max
        // health 13.
        assertEquals(-7, p.getAttribute(Attributes.MAX_HEALTH).getModifier(ResourceLocation.fromNamespaceAndPath("somerelics", "soul_damage_reduction")).amount());
        p.invulnerableTime = 0;
        // 12.5 more would drop max health to 0.5, but it stops at 1 and the player lives. One
        // further soul point at that floor kills.
        p.hurt(soul, 12.5f);
        assertEquals(1, p.getMaxHealth());
        assertTrue(p.isAlive());
        p.hurt(soul, 1);
        assertFalse(p.isAlive());
    }

    @Test
    void fissureWindowCancelsEveryHitSoulDamageToo() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        CompoundTag t = new CompoundTag();
        t.putLong("invul_ticks", 100);
        // An invul_ticks entry under the fissure key opens the window. Mob, generic and even 30
        // soul damage are all refused, and health and max health stay at 20.
        p.getPersistentData().put("somerelics:fissure", t);
        assertFalse(p.hurt(p.damageSources().mobAttack(TestHost.spawn(level, new Zombie(level), 2, 0, 0)), 5));
        assertFalse(p.hurt(p.damageSources().generic(), 5));
        assertFalse(p.hurt(ModDamageTypes.getSource(level, ModDamageTypes.SOUL_DAMAGE), 30));
        assertEquals(20, p.getHealth());
        assertEquals(20, p.getMaxHealth());
    }

    /**
     * Packs blood, the yin-yang flag and the shield's guard cooldown into one string so a single
     * assertion checks all three.
     */
    private static String state(ServerPlayer p, ItemStack shield) {
        CompoundTag d = p.getPersistentData();
        return d.getInt("somerelics:blood") + " " + d.getBoolean("somerelics:yin_yang") + " " + ModItems.SHIELD_OF_THE_CENTURY.get().getAbilityCooldown(shield, "guard");
    }

    /**
     * The event is cancelled before it is posted, which shows which relic effects still run on a
     * hit that is already cancelled.
     */
    private static void cancelled(LivingEntity victim, DamageSource s) {
        LivingIncomingDamageEvent e = new LivingIncomingDamageEvent(victim, s, 10);
        e.setCanceled(true);
        NeoForge.EVENT_BUS.post(e);
    }

    @Test
    void chainRunsAttackerRelicsThenVictimRelicsInOrderUntilOneAbsorbs() {
        ServerLevel level = TestHost.level();
        ServerPlayer a = TestHost.player(level), p = TestHost.player(level);
        ItemStack saw = TestHost.equip(a, ModItems.POWER_SAW.get(), 0);
        TestHost.equip(a, ModItems.SPARK.get(), 0);
        Zombie z = TestHost.spawn(level, new Zombie(level), 2, 0, 0), y = TestHost.spawn(level, new Zombie(level), 3, 0, 0);
        // Saw and Spark act on a's real attack on z. The pre-cancelled hit on y leaves y without a
        // spark root.
        a.attack(z);
        cancelled(y, a.damageSources().playerAttack(a));
        // z loses the base attack of 1 scaled by 1 + cut.
        assertEquals(20 - (float) (1 + ModItems.POWER_SAW.get().getStatValue(saw, "saw", "cut")), z.getHealth(), 1e-4);
        assertTrue(z.getPersistentData().contains(SparkItem.tag_spark_root));
        assertFalse(y.getPersistentData().contains(SparkItem.tag_spark_root));

        ItemStack div = TestHost.equip(p, ModItems.SHATTERED_DIVINITY.get(), 5);
        TestHost.equip(p, ModItems.BLOOD_GRAIL.get(), 0);
        TestHost.equip(p, ModItems.YIN_YANG_PENDANT.get(), 0);
        ItemStack sh = TestHost.equip(p, ModItems.SHIELD_OF_THE_CENTURY.get(), 0);
        TestHost.equip(p, ModItems.CRIME.get(), 0);
        CompoundTag d = p.getPersistentData();
        d.putInt("somerelics:blood", 100);
        d.putBoolean("somerelics:yin_yang", true);
        // A pre-cancelled hit still lets Crime mark the attacker, while blood, the yin-yang flag
        // and the shield cooldown stay as they were set.
        cancelled(p, p.damageSources().mobAttack(z));
        assertTrue(z.getPersistentData().hasUUID("somerelics:crime"));
        assertEquals("100 true 0", state(p, sh));
        // A 0.5 hit is refused without touching blood, the yin-yang flag or the guard cooldown.
        assertFalse(p.hurt(p.damageSources().generic(), 0.5f));
        assertEquals("100 true 0", state(p, sh));
        // A 10-point hit is first reduced by Shattered Divinity and the rest is paid from blood,
        // rounded up. For example, if cut were 2, the cost would be ceil(8) = 8, leaving 92.
        assertFalse(p.hurt(p.damageSources().generic(), 10));
        float cut = 20 * (float) ModItems.SHATTERED_DIVINITY.get().getStatValue(div, "barrier", "reduction_per");
        assertEquals((100 - (int) Math.ceil(10 - cut)) + " true 0", state(p, sh));
        // With blood empty, the next hit is taken by Yin-Yang, which clears its flag. The hit
        // after that is taken by the shield, which starts its cooldown while the flag turns back
        // on. Health stays at 20 throughout.
        d.putInt("somerelics:blood", 0);
        assertFalse(p.hurt(p.damageSources().generic(), 10));
        assertEquals("0 false 0", state(p, sh));
        assertFalse(p.hurt(p.damageSources().generic(), 10));
        assertTrue(state(p, sh).startsWith("0 true ") && !state(p, sh).endsWith(" 0"));
        assertEquals(20, p.getHealth());
    }

    @Test
    void forcedHitLandsInsideWindowLeavingTimersAndMotion() {
        ServerLevel level = TestHost.level();
        ServerPlayer p = TestHost.player(level);
        TestHost.equip(p, ModItems.CRIME.get(), 0);
        DamageSource s = p.damageSources().mobAttack(TestHost.spawn(level, new Zombie(level), 2, 0, 0));
        // Zero forced damage does not make Crime mark the source.
        SomerelicsEvent.noTranslationDamage(p, s, 0);
        assertFalse(s.getEntity().getPersistentData().contains("somerelics:crime"));
        // A real 2-point hit opens the hurt window, then one tick passes. The forced 3 still lands
        // (20 - 2 - 3 = 15) and leaves invulnerableTime at 19 and hurtTime at 9, with no motion
        // and no impulse.
        p.hurt(s, 2);
        p.level().tick();
        p.setDeltaMovement(Vec3.ZERO);
        SomerelicsEvent.noTranslationDamage(p, s, 3);
        assertEquals(15, p.getHealth());
        assertEquals(19, p.invulnerableTime);
        assertEquals(9, p.hurtTime);
        assertEquals(0, p.getDeltaMovement().length());
        assertFalse(p.hasImpulse);
        SomerelicsEvent.noTranslationDamage(p, s, 100);
        assertFalse(p.isAlive());
        // A lethal forced hit kills. A later forced hit on the dead player leaves hasImpulse as it
        // was.
        p.hasImpulse = true;
        SomerelicsEvent.noTranslationDamage(p, s, 5);
        assertTrue(p.hasImpulse);
    }
}
