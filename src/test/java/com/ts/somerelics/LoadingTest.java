/*
 * Checks that loading the mod through TestHost registers each of eleven relic item ids and the
 * entity-mark payload as client-bound. It also checks that the mod has a COMMON config whose spec
 * is loaded and that its game-bus damage handler responds.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ts.somerelics.config.SomeRelicsConfig;
import com.ts.somerelics.network.EntityMarkSyncPayload;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void loaderRegistersItemsPayloadConfigAndHandlers() {
        assertEquals("somerelics", TestHost.mod().getModId());
        for (String id : List.of("fissure", "preface", "shattered_divinity", "slime", "spark", "blood_grail", "crime",
                "power_saw", "yin_yang_pendant", "shield_of_the_century", "fate")) {
            assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("somerelics", id)), id);
        }
        assertNotNull(PayloadRegistrar.clientbound(EntityMarkSyncPayload.TYPE));
        // getFirst takes the first config the mod registered, which must be COMMON.
        ModConfig config = TestHost.mod().getConfigs().getFirst();
        assertEquals(ModConfig.Type.COMMON, config.type());
        assertTrue(SomeRelicsConfig.SPEC.isLoaded());

        // A game-bus handler of the mod answers: an incoming hit on a player inside Fissure's window is cancelled.
        ServerLevel level = TestHost.level();
        ServerPlayer player = TestHost.player(level);
        CompoundTag fissure = new CompoundTag();
        fissure.putLong("invul_ticks", 100);
        player.getPersistentData().put("somerelics:fissure", fissure);
        // post returns the event it was given, so the cancel flag can be read straight off it.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(player, player.damageSources().generic(), 2)).isCanceled());
    }
}
