// Stand-in for NeoForge's PacketDistributor: encodes a payload, decodes it and runs its handler on this JVM's client (to one player only when it is the client's).
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (Player player : entity.level().players()) {
            if (player == entity || !(player instanceof ServerPlayer)) continue;
            // Each other server player in the level means one delivery to the local client, unlike
            // NeoForge, which sends to the connections of players tracking the entity.
            deliver(payload);
            for (CustomPacketPayload other : payloads) deliver(other);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        if (client == null || !client.getUUID().equals(player.getUUID())) return;
        deliver(payload);
        for (CustomPacketPayload other : payloads) deliver(other);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        Player client = Minecraft.getInstance().player;
        if (client == null) return;
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.clientbound((CustomPacketPayload.Type<T>) payload.type());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), new IPayloadContext() {
            @Override
            public Player player() {
                return client;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once, unlike NeoForge, which queues it on the game thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
