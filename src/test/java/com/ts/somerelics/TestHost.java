package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import it.hurts.sskirillss.relics.items.relics.base.RelicItem;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** Boots the mod once per JVM through the stand-in loader, as a client, and builds worlds for the tests. */
final class TestHost {
    private static ModContainer mod;

    static synchronized ModContainer mod() {
        if (mod == null) {
            try {
                mod = ModLoader.load(Dist.CLIENT);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return mod;
    }

    static ServerLevel level() {
        mod();
        return new ServerLevel();
    }

    static ServerPlayer player(ServerLevel level) {
        return spawn(level, new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Steve")), 0, 0, 0);
    }

    /** A player in a client's level, where the curios screen first checks an equip or unequip. */
    static LocalPlayer clientPlayer() {
        return new LocalPlayer(new ClientLevel(), new GameProfile(UUID.randomUUID(), "Steve"));
    }

    static <T extends Entity> T spawn(Level level, T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    static ICuriosItemHandler curios(LivingEntity entity) {
        return CuriosApi.getCuriosInventory(entity).orElseThrow();
    }

    /** Equips a new stack of the item as the curios screen does, levels the relic to the given level, and ticks once so Curios sees it. */
    static ItemStack equip(LivingEntity wearer, Item item, int level) {
        ItemStack stack = new ItemStack(item);
        assertTrue(curios(wearer).equip(stack, false), "equip " + item);
        RelicItem relic = (RelicItem) item;
        while (relic.getRelicLevel(stack) < level) relic.spreadRelicExperience(wearer, stack, 1);
        wearer.level().tick();
        return stack;
    }

    static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
