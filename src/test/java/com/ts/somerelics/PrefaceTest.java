/*
 * Exercises the Preface relic in TestHost worlds. Each test equips it on a fresh server player and
 * drives damage, healing, ticks, respawns or Curios slot changes. It then reads back attributes,
 * health, drops, targets, effects or persistent data. Random abilities are checked as counts over
 * many tries that must fall inside a window. Listeners added to the global NeoForge bus stay
 * registered, so each one filters on the level or entity it belongs to.
 */
package com.ts.somerelics;

import static net.minecraft.world.entity.ai.attributes.Attributes.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ts.somerelics.core.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent;

import org.junit.jupiter.api.Test;

class PrefaceTest {
    /**
     * Persistent-data key the relic sets on the wearer when it dies; the respawn test reads it and
     * also sets it by hand.
     */
    private static final String FLAG = "somerelics:instant_death";

    /**
     * Equips Preface at level 0; TestHost.equip has already ticked the level once, which shifts
     * every later tick count in these tests by one.
     */
    private static ServerPlayer wearer(ServerLevel level) {
        ServerPlayer p = TestHost.player(level);
        TestHost.equip(p, ModItems.PREFACE.get(), 0);
        return p;
    }

    /**
     * Counts item entities within 99 blocks of the origin on every axis, which covers every spawn
     * here; it queries again on each call, so the count is current.
     */
    private static int drops(Level level) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-99, -99, -99, 99, 99, 99), e -> true).size();
    }

    @Test
    void onlyCreativeRemovesItKeptOnDeathNeverFromUse() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = TestHost.player(l);
        // With the flag true the equip is refused for a survival player, while TestHost's call
        // with false succeeds.
        assertFalse(TestHost.curios(p).equip(new ItemStack(ModItems.PREFACE.get()), true));
        TestHost.equip(p, ModItems.PREFACE.get(), 0);
        assertFalse(TestHost.curios(p).unequip("curio", 0));
        // A lethal 100-point hit leaves the relic in its slot and drops nothing at all.
        p.hurt(p.damageSources().generic(), 100);
        assertEquals(1, TestHost.curios(p).findCurios(ModItems.PREFACE.get()).size());
        assertEquals(0, drops(l));
        // Creative mode unlocks removal on the server, and the same holds for a client player.
        p.setGameMode(GameType.CREATIVE);
        assertTrue(TestHost.curios(p).unequip("curio", 0));
        LocalPlayer c = TestHost.clientPlayer();
        c.setGameMode(GameType.CREATIVE);
        assertTrue(TestHost.curios(c).equip(new ItemStack(ModItems.PREFACE.get()), false));
        assertTrue(TestHost.curios(c).unequip("curio", 0));
    }

    @Test
    void weakCutsAttributesRaisesDamageTakenAndCutsHealing() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = TestHost.player(l);
        p.getAttribute(ARMOR).setBaseValue(10);
        p.getAttribute(ARMOR_TOUGHNESS).setBaseValue(4);
        TestHost.equip(p, ModItems.PREFACE.get(), 0);
        // Armour and toughness were set above; the other values are player defaults. Each is
        // expected at 67%, so max health becomes 13.4.
        Map<Holder<Attribute>, Double> base = Map.of(MAX_HEALTH, 20.0, ATTACK_DAMAGE, 1.0, MOVEMENT_SPEED, 0.1, ARMOR, 10.0, ARMOR_TOUGHNESS, 4.0);
        base.forEach((a, v) -> assertEquals(v * 0.67, p.getAttributeValue(a), 1e-4));
        // A 3-point zombie hit is expected to take 4.98 health.
        p.hurt(p.damageSources().mobAttack(new Zombie(l)), 3);
        assertEquals(13.4 - 4.98, p.getHealth(), 1e-4);
        // Healing 4 is expected to restore only 2.2, and the 0.5 heal that follows a further 1.0.
        p.heal(4);
        assertEquals(13.4 - 4.98 + 2.2, p.getHealth(), 1e-4);
        p.heal(0.5F);
        assertEquals(13.4 - 4.98 + 3.2, p.getHealth(), 1e-4);
        // After creative removal and one tick, every attribute is back exactly at its base value.
        p.setGameMode(GameType.CREATIVE);
        TestHost.curios(p).unequip("curio", 0);
        l.tick();
        base.forEach((a, v) -> assertEquals(v, p.getAttributeValue(a), 1e-9));
    }

    @Test
    void wrongCancelsHitsAndRemovesKillDrops() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = wearer(l);
        Zombie z = new Zombie(l);
        // Health and invulnerability are reset before each of 1000 swings; about 700 should land,
        // inside a window of 630 to 770.
        int landed = 0;
        for (int i = 0; i < 1000; i++) {
            z.setHealth(20);
            z.invulnerableTime = 0;
            p.attack(z);
            if (z.getHealth() < 20) landed++;
        }
        assertTrue(landed > 630 && landed < 770, "landed " + landed);
        // The kill should drop between 740 and 860 of these 1000 stacks, about 800.
        for (int i = 0; i < 1000; i++) z.loot.add(new ItemStack(ModItems.FATE.get()));
        // At half a heart the first swing that lands kills; the loop keeps swinging through
        // cancelled ones.
        z.setHealth(0.5F);
        while (z.isAlive()) {
            z.invulnerableTime = 0;
            p.attack(z);
        }
        assertTrue(drops(l) > 740 && drops(l) < 860, "drops " + drops(l));
    }

    @Test
    void castAsideTargetsOrSendsAwayEachSecondAndBlocksTrade() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = wearer(l);
        // Minimal neutral mob, placed 20 blocks away on the z axis.
        class Wolf extends PathfinderMob implements NeutralMob {
            Wolf() {
                super(l);
            }
        }
        Zombie near = TestHost.spawn(l, new Zombie(l), 20, 0, 0), far = TestHost.spawn(l, new Zombie(l), 40, 0, 0);
        Wolf wolf = TestHost.spawn(l, new Wolf(), 0, 0, 20);
        PathfinderMob sheep = TestHost.spawn(l, new PathfinderMob(l), 5, 0, 0);
        Villager v = TestHost.spawn(l, new Villager(l), 1, 0, 0);
        // Counting equip's tick, 18 more ticks make 19 with nothing happened yet; the next tick is
        // the first once-a-second pulse.
        TestHost.tick(l, 18);
        assertNull(near.getTarget());
        l.tick();
        // The pulse turns the hostile and neutral mobs 20 blocks away onto the wearer and leaves
        // the zombie at 40 alone. It sends the plain mob at x=5 further out along x.
        assertSame(p, near.getTarget());
        assertSame(p, wolf.getTarget());
        assertNull(far.getTarget());
        assertTrue(sheep.getNavigation().getTargetPos().x > 5);
        // Interacting with the villager passes and starts no trade.
        assertEquals(InteractionResult.PASS, p.interactOn(v, InteractionHand.MAIN_HAND));
        assertNull(v.getTradingPlayer());
        p.setGameMode(GameType.CREATIVE);
        // In creative, a zombie 10 blocks away is still untargeted after a full second, and
        // trading succeeds again.
        Zombie late = TestHost.spawn(l, new Zombie(l), 10, 0, 0);
        TestHost.tick(l, 20);
        assertNull(late.getTarget());
        assertEquals(InteractionResult.SUCCESS, p.interactOn(v, InteractionHand.MAIN_HAND));
    }

    @Test
    void deathFlagsInstantDeathUntilCloneOrRespawn() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = wearer(l);
        // Dying while wearing the relic sets the flag.
        p.hurt(p.damageSources().generic(), 100);
        assertTrue(p.getPersistentData().getBoolean(FLAG));
        List<Boolean> afterClone = new ArrayList<>();
        // Records, at HIGHEST priority, whether the flag is still present when a respawn event
        // fires; the level check ignores events from other tests' worlds.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerRespawnEvent.class, e -> {
            if (e.getEntity().level() == l) afterClone.add(e.getEntity().getPersistentData().contains(FLAG));
        });
        // A normal respawn returns a player without the flag, and the event already sees it gone,
        // recording false.
        ServerPlayer q = new PlayerList().respawn(p, false);
        assertFalse(q.getPersistentData().contains(FLAG));
        // With the flag set by hand, each tick kills the player even at full health, three ticks
        // in a row.
        q.getPersistentData().putBoolean(FLAG, true);
        for (int i = 0; i < 3; i++) {
            q.setHealth(20);
            l.tick();
            assertTrue(q.isDeadOrDying());
        }
        // Respawning with true also returns a player without the flag, yet the HIGHEST listener
        // still saw it, so the record reads false then true.
        assertFalse(new PlayerList().respawn(q, true).getPersistentData().contains(FLAG));
        assertEquals(List.of(false, true), afterClone);
    }

    @Test
    void exileClearsAQuarterOfFilledSlotsOnDeath() {
        // Sums dropped item entities over 20 fresh worlds, each with one death.
        int kept = 0;
        for (int t = 0; t < 20; t++) {
            ServerLevel l = TestHost.level();
            ServerPlayer p = wearer(l);
            // Fills slots 0 to 40, so 20 deaths give 820 filled slots; clearing a quarter leaves
            // about 615 drops, inside 565 to 665.
            for (int i = 0; i < 41; i++) p.getInventory().setItem(i, new ItemStack(ModItems.FATE.get()));
            p.hurt(p.damageSources().generic(), 100);
            kept += drops(l);
        }
        assertTrue(kept > 565 && kept < 665, "kept " + kept);
    }

    @Test
    void collapseDrainsEachSecondButNeverALevel() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = wearer(l);
        // At level 15 the next level needs 37 points, so progress times 37 is the point count; 10
        // points are given.
        p.experienceLevel = 15;
        p.giveExperiencePoints(10);
        // After one second 3 points are gone, leaving 7.
        TestHost.tick(l, 20);
        assertEquals(7, p.experienceProgress * 37, 1e-3);
        // After five more seconds the level is still 15 and under about one point of progress
        // remains, so draining stops short of taking a level.
        TestHost.tick(l, 100);
        assertEquals(15, p.experienceLevel);
        assertTrue(p.experienceProgress * 37 < 1.01, "left " + p.experienceProgress * 37);
    }

    @Test
    void surveillanceRaisesVisibilityAndUndoesTargetCancel() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = wearer(l), other = TestHost.player(l);
        Zombie z = new Zombie(l);
        // The wearer's visibility factor is 10, against 1 for another player.
        assertEquals(10, p.getVisibilityPercent(z), 1e-9);
        assertEquals(1, other.getVisibilityPercent(z), 1e-9);
        // Cancels every target change of this zombie; the change to the other player stays
        // cancelled, but the one to the wearer goes through anyway.
        NeoForge.EVENT_BUS.addListener(LivingChangeTargetEvent.class, e -> e.setCanceled(e.getEntity() == z));
        z.setTarget(other);
        assertNull(z.getTarget());
        z.setTarget(p);
        assertSame(p, z.getTarget());
    }

    @Test
    void chaosGivesOneHarmfulEffectEvery100Ticks() {
        ServerLevel l = TestHost.level();
        ServerPlayer p = wearer(l);
        List<Holder<MobEffect>> all = BuiltInRegistries.MOB_EFFECT.holders().toList();
        // 98 ticks plus equip's tick leave no effect before the 100th tick.
        TestHost.tick(l, 98);
        assertTrue(all.stream().noneMatch(p::hasEffect));
        Set<Holder<MobEffect>> seen = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            // The first step is one tick, reaching tick 100, then steps are 100 apart. Each time
            // exactly one effect is active, so the previous one ends as the next begins.
            TestHost.tick(l, i == 0 ? 1 : 100);
            List<Holder<MobEffect>> on = all.stream().filter(p::hasEffect).toList();
            assertEquals(1, on.size());
            assertEquals(MobEffectCategory.HARMFUL, on.get(0).value().getCategory());
            // Each effect lasts exactly 100 ticks.
            assertEquals(100, p.getEffect(on.get(0)).getDuration());
            seen.add(on.get(0));
        }
        // Over 40 draws, every harmful effect in the registry must have been given at least once.
        assertEquals(all.stream().filter(e -> e.value().getCategory() == MobEffectCategory.HARMFUL).count(), seen.size());
    }
}
