/*
 * Tests the Fissure relic. An armed Flicker teleports the wearer behind the target it hits and
 * starts a cooldown. That hit also writes buff deadlines, as absolute game times, into a compound
 * in the player's persistent data, and Raid and Backstab scale damage. Invisibility hides the
 * wearer from mob targeting and from client rendering, and unique relics refuse a second copy.
 * Each test gets a fresh level, a player at the origin, a zombie at (10, 64, 10.5) and the Fissure
 * item from the fields.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.FissureItem;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class FissureTest {
    /**
     * F is the persistent-data key for Fissure's timers; FL is the Flicker ability id.
     */
    static final String F = "somerelics:fissure", FL = "flicker";
    ServerLevel level = TestHost.level();
    ServerPlayer p = TestHost.player(level);
    Zombie z = TestHost.spawn(level, new Zombie(level), 10, 64, 10.5);
    FissureItem r = (FissureItem) ModItems.FISSURE.get();

    static float hit(Player p, LivingEntity t) {
        // The target's hurt cooldown is cleared first so every call lands, and the result is the
        // health the attack removed.
        t.invulnerableTime = 0;
        float h = t.getHealth();
        p.attack(t);
        return h - t.getHealth();
    }

    ItemStack wear(int lvl) {
        ItemStack s = TestHost.equip(p, r, lvl);
        // Casting arms Flicker, so the next hit triggers it.
        r.castAbility(s, p, FL);
        return s;
    }

    void at(double x, double y, double zz) {
        assertEquals(x, p.getX(), 1e-6);
        assertEquals(y, p.getY(), 1e-6);
        assertEquals(zz, p.getZ(), 1e-6);
    }

    @Test
    void flickerTeleportsBehindTargetShortOfWallAndStartsCooldown() {
        ItemStack s = TestHost.equip(p, r, 0);
        // Without a cast, hitting leaves the player where it stands.
        hit(p, z);
        at(0, 0, 0);
        r.castAbility(s, p, FL);
        z.setYRot(180);
        z.setXRot(20);
        // With the zombie at yaw 180, the player lands 1.5 blocks behind it (z 10.5 + 1.5 = 12)
        // and copies its yaw and pitch.
        hit(p, z);
        at(10, 64, 12);
        assertEquals(180, p.getYRot());
        assertEquals(20, p.getXRot());
        // The cooldown in ticks is the stat in seconds, truncated, times 20.
        int cd = (int) r.getStatValue(s, FL, "cooldown") * 20;
        assertEquals(cd, r.getAbilityCooldown(s, FL));
        z.setYRot(90);
        // At yaw 90 "behind" is toward +x, and a solid block at x=11 limits the landing point.
        level.setSolid(new BlockPos(11, 64, 10));
        // One tick before the cooldown ends, a hit does not move the player. After one more tick
        // it does, stopping at x=10.65, short of the block.
        TestHost.tick(level, cd - 1);
        hit(p, z);
        at(10, 64, 12);
        level.tick();
        hit(p, z);
        at(10.65, 64, 10.5);
        // A cast made during the cooldown does not carry over: once the cooldown has run out, a
        // hit from the origin still leaves the player in place.
        r.castAbility(s, p, FL);
        TestHost.tick(level, cd);
        p.setPos(0, 0, 0);
        hit(p, z);
        at(0, 0, 0);
    }

    @Test
    void timersKeepModifiersUntilDeadlineAndUnequipClearsThem() {
        ItemStack s = wear(10);
        z.setTarget(p);
        long t0 = level.getGameTime();
        hit(p, z);
        // The Flicker hit drops the zombie's target and grants invisibility for vistime seconds in
        // ticks.
        assertNull(z.getTarget());
        assertEquals((int) (r.getStatValue(s, "decline", "vistime") * 20), p.getEffect(MobEffects.INVISIBILITY).getDuration());
        CompoundTag tag = p.getPersistentData().getCompound(F);
        // imp is the speed outside the speed window: base 0.1 raised by the Flicker improve stat
        // while the relic is worn.
        double imp = 0.1 * (1 + (float) r.getStatValue(s, FL, "improve"));
        String[] keys = {"dmg_buff_ticks", "speed_ticks", "next_attack_ticks", "invul_ticks"};
        String[][] stats = {{"dislocation", "atktime"}, {"dislocation", "fasttime"}, {"raid", "next"}, {"decline", "invtime"}};
        long[] end = new long[4];
        for (int i = 0; i < 4; i++) {
            end[i] = tag.getLong(keys[i]);
            // Each deadline equals the hit's game time plus the stat in seconds, truncated, times
            // 20.
            assertEquals(t0 + (int) (r.getStatValue(s, stats[i][0], stats[i][1]) * 20), end[i], keys[i]);
        }
        float dmg = (float) r.getStatValue(s, "dislocation", "damage"), spd = (float) r.getStatValue(s, "dislocation", "speed");
        // On every tick until one past the damage deadline, a key stays only while the time is at
        // or before its deadline, and each modifier applies only while its key does.
        while (level.getGameTime() <= end[0] + 1) {
            level.tick();
            long t = level.getGameTime();
            CompoundTag now = p.getPersistentData().getCompound(F);
            for (int i = 0; i < 4; i++) assertEquals(t <= end[i], now.contains(keys[i]), keys[i] + t);
            assertEquals(t <= end[0] ? 1 + dmg : 1, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-5);
            assertEquals(t <= end[1] ? imp * (1 + spd) : imp, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
            assertEquals(t <= end[2] ? 3 + (float) r.getStatValue(s, "raid", "touch") : 3, p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-5);
        }
        // Once every deadline has passed, the whole fissure compound is removed.
        assertFalse(p.getPersistentData().contains(F));
        TestHost.tick(level, r.getAbilityCooldown(s, FL));
        hit(p, z);
        level.tick();
        assertEquals(1 + dmg, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-5);
        // Unequipping during a buff removes the compound and every modifier on the next tick,
        // restoring attack 1, speed 0.1 and reach 3.
        assertTrue(TestHost.curios(p).unequip("curio", 0));
        level.tick();
        assertFalse(p.getPersistentData().contains(F));
        assertEquals(1, p.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0.1, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(3, p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
    }

    @Test
    void raidEmpowersNextHitAndBackstabNeedsFacingTheBack() {
        ItemStack s = wear(15);
        double up = 1 + (float) r.getStatValue(s, "backstab", "upper"), raid = 1 + (float) r.getStatValue(s, "raid", "upgrade");
        double d = 1 + (float) r.getStatValue(s, "dislocation", "damage");
        // The Flicker hit lands the player behind the target and facing its back, so only the
        // backstab multiplier applies.
        assertEquals(up, hit(p, z), 1e-4);
        level.tick();
        // The next hit, inside the raid window, multiplies the dislocation damage by raid and
        // backstab, then consumes next_attack_ticks and its extra reach.
        assertEquals(d * raid * up, hit(p, z), 1e-4);
        assertFalse(p.getPersistentData().getCompound(F).contains("next_attack_ticks"));
        assertEquals(3, p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        // Yaws 170 and -170 are 20 degrees apart across the wrap and still count as facing the
        // back. At 100 the gap is 90 degrees and the backstab is lost.
        p.setYRot(170);
        z.setYRot(-170);
        assertEquals(d * up, hit(p, z), 1e-4);
        p.setYRot(100);
        assertEquals(d, hit(p, z), 1e-4);
    }

    @Test
    void invisibleWearerCannotBeTargetedSeenOrDrawn() {
        TestHost.equip(p, r, 0);
        z.setTarget(p);
        assertSame(p, z.getTarget());
        // The visible wearer has visibility percent 1 and can be targeted. Under invisibility the
        // percent is 0 and setTarget leaves the zombie with no target.
        assertEquals(1, p.getVisibilityPercent(z));
        z.setTarget(null);
        p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 100));
        z.setTarget(p);
        assertNull(z.getTarget());
        assertEquals(0, p.getVisibilityPercent(z));

        Minecraft mc = Minecraft.getInstance();
        try {
            mc.level = new ClientLevel();
            mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Steve"));
            mc.level.addFreshEntity(mc.player);
            mc.gameMode = new MultiPlayerGameMode();
            TestHost.curios(mc.player).setEquippedCurio("curio", 0, new ItemStack(r));
            // On the client, the wearer and its hand are drawn until the wearer becomes invisible.
            mc.gameRenderer.render(DeltaTracker.ZERO);
            assertEquals(1, mc.gameRenderer.drawnPlayers.size());
            assertTrue(mc.gameRenderer.handDrawn);
            mc.player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 100));
            mc.gameRenderer.render(DeltaTracker.ZERO);
            assertTrue(mc.gameRenderer.drawnPlayers.isEmpty());
            assertFalse(mc.gameRenderer.handDrawn);
        } finally {
            // The shared client's player and level are cleared even if an assertion fails.
            mc.player = null;
            mc.level = null;
        }
    }

    @Test
    void secondCopyOfUniqueRelicsCannotBeEquipped() {
        // For both a server and a client player, the first equip of each unique relic succeeds, a
        // second copy is refused, and exactly one is found.
        for (Player wearer : List.of(p, TestHost.clientPlayer())) {
            for (var item : List.of(ModItems.FISSURE, ModItems.PREFACE, ModItems.SHATTERED_DIVINITY, ModItems.SLIME, ModItems.SPARK)) {
                assertTrue(TestHost.curios(wearer).equip(new ItemStack(item.get()), false), item.getId().toString());
                assertFalse(TestHost.curios(wearer).equip(new ItemStack(item.get()), false), item.getId().toString());
                assertEquals(1, TestHost.curios(wearer).findCurios(item.get()).size());
            }
        }
    }
}
