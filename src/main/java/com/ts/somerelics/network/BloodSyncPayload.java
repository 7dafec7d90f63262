/*
 * Carries a single int, the wearer's blood amount, as a custom payload. The codec writes it as one
 * VarInt and the private buffer constructor reads it back. The client handler registered in
 * ModNetwork copies it into the local player's persistent data.
 */
package com.ts.somerelics.network;

import com.ts.somerelics.Somerelics;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: the Blood Grail wearer's blood, so that player's HUD can show it.
 */
public record BloodSyncPayload(int blood) implements CustomPacketPayload {
    public static final Type<BloodSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "blood_sync"));
    /**
     * ofMember pairs the instance write method with the private buffer constructor, so the reader
     * must consume exactly what write emits: one VarInt.
     */
    public static final StreamCodec<FriendlyByteBuf, BloodSyncPayload> STREAM_CODEC = StreamCodec.ofMember(BloodSyncPayload::write, BloodSyncPayload::new);

    private BloodSyncPayload(FriendlyByteBuf buf) {
        this(buf.readVarInt());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(blood);
    }

    @Override
    public Type<BloodSyncPayload> type() {
        return TYPE;
    }
}
