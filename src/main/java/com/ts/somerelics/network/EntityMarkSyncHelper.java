/*
 * Builds an EntityMarkSyncPayload from an entity's network id and an immutable List.copyOf
 * snapshot of its tags, then has NeoForge send it to the players tracking that entity.
 */
package com.ts.somerelics.network;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

public class EntityMarkSyncHelper {
    // 把實體目前的 Tag 同步給追蹤它的玩家
    public static void syncToTracking(Entity entity) {
        PacketDistributor.sendToPlayersTrackingEntity(entity, new EntityMarkSyncPayload(entity.getId(), List.copyOf(entity.getTags())));
    }
}
