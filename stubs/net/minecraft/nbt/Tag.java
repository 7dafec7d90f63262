// Stand-in for Minecraft's NBT Tag: the element type of compounds and lists.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
