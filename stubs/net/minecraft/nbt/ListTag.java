// Stand-in for Minecraft's ListTag: an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed element types, whereas Minecraft's ListTag rejects them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }
}
