// Stand-in for Minecraft's CustomModelData: the number a stack's model may switch on.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
}
