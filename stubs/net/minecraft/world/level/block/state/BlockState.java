// Stand-in for Minecraft's BlockState: only a parameter type of model quads here.
package net.minecraft.world.level.block.state;

public class BlockState {
}
