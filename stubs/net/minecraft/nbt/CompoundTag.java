// Stand-in for Minecraft's CompoundTag: named NBT values; numbers are kept boxed with their NBT type ids.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new HashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof Tag tag ? tag.copy() : value instanceof int[] array ? array.clone() : value));
        return copy;
    }

    /**
     * Nested compounds under the same key are replaced by a copy here, while Minecraft's merge
     * merges them recursively.
     */
    public CompoundTag merge(CompoundTag other) {
        other.copy().tags.forEach(tags::put);
        return this;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        byte id = getTagType(key);
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    public byte getTagType(String key) {
        Object value = tags.get(key);
        if (value == null) return 0;
        if (value instanceof Tag tag) return tag.getId();
        return (byte) (value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4
                : value instanceof Float ? 5 : value instanceof Double ? 6 : 11);
    }

    public void put(String key, Tag value) {
        tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putLong(String key, long value) {
        tags.put(key, value);
    }

    public void putFloat(String key, float value) {
        tags.put(key, value);
    }

    public void putDouble(String key, double value) {
        tags.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
        tags.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    private Number number(String key) {
        return tags.get(key) instanceof Number number ? number : 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof int[] array && array.length == 4;
    }

    public UUID getUUID(String key) {
        int[] a = (int[]) tags.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type)) return list;
        return new ListTag();
    }

    public void remove(String key) {
        tags.remove(key);
    }
}
