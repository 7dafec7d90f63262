/*
 * Serializes one entity's network id and its full tag list for the client. The layout is a VarInt
 * id, a VarInt count, then each tag as a UTF string. The private buffer constructor reads the
 * fields in exactly the order write emits them, and ModNetwork registers this codec as
 * client-bound.
 */
package com.ts.somerelics.network;

import com.ts.somerelics.Somerelics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: the full tag set of one entity, so the client copy can show marks such as
 * Spark's.
 */
public record EntityMarkSyncPayload(int entityId, List<String> tags) implements CustomPacketPayload {
    public static final Type<EntityMarkSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "entity_mark_sync"));
    public static final StreamCodec<FriendlyByteBuf, EntityMarkSyncPayload> STREAM_CODEC = StreamCodec.ofMember(EntityMarkSyncPayload::write, EntityMarkSyncPayload::new);

    private EntityMarkSyncPayload(FriendlyByteBuf buf) {
        this(buf.readVarInt(), readTags(buf));
    }

    private static List<String> readTags(FriendlyByteBuf buf) {
        // The count comes first and doubles as the list's initial capacity. A count of zero yields
        // an empty list, which makes the client handler strip every tag from the entity.
        int size = buf.readVarInt();
        List<String> tags = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            tags.add(buf.readUtf());
        }
        return tags;
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        // The size precedes the strings so that readTags knows how many entries follow.
        buf.writeVarInt(tags.size());
        for (String tag : tags) {
            buf.writeUtf(tag);
        }
    }

    @Override
    public Type<EntityMarkSyncPayload> type() {
        return TYPE;
    }
}
