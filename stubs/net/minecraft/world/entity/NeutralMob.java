// Stand-in for Minecraft's NeutralMob marker.
package net.minecraft.world.entity;

public interface NeutralMob {
}
