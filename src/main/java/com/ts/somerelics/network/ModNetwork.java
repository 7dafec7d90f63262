/*
 * Registers the two server-to-client payloads under protocol version "1" and defines their client
 * handlers. Each handler defers its work with enqueueWork onto the game thread and then writes
 * into local state. One handler replaces an entity's tag set; the other stores a blood value under
 * BloodGrailItem.tag_blood in the local player's persistent data.
 */
package com.ts.somerelics.network;

import com.ts.somerelics.item.BloodGrailItem;

import java.util.ArrayList;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(EntityMarkSyncPayload.TYPE, EntityMarkSyncPayload.STREAM_CODEC, ModNetwork::handleEntityMarkSync);
        registrar.playToClient(BloodSyncPayload.TYPE, BloodSyncPayload.STREAM_CODEC, ModNetwork::handleBloodSync);
    }

    // 客戶端：用伺服器送來的 Tag 取代本地實體的 Tag
    private static void handleEntityMarkSync(EntityMarkSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Entity entity = context.player().level().getEntity(payload.entityId());
            // The entity may not be loaded in this client's level, in which case the update is
            // dropped.
            if (entity == null) return;
            // The loop iterates over a copy because removeTag changes the set being read. Clearing
            // first makes the client set equal to the server's list rather than a union of the
            // two.
            new ArrayList<>(entity.getTags()).forEach(entity::removeTag);
            payload.tags().forEach(entity::addTag);
        });
    }

    // 客戶端：記下伺服器送來的血量，供 BloodHudRenderer 讀取
    private static void handleBloodSync(BloodSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> context.player().getPersistentData().putInt(BloodGrailItem.tag_blood, payload.blood()));
    }
}
