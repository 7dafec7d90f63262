// Stand-in for Minecraft's PathfinderMob; as a plain class it is the passive mob the host spawns.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    public PathfinderMob(Level level) {
        this(level, 0.9F, 1.4F, 10);
    }

    protected PathfinderMob(Level level, float width, float height, double maxHealth) {
        super(level, width, height, maxHealth);
    }
}
