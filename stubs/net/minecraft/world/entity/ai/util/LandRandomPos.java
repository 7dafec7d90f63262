// Stand-in for Minecraft's LandRandomPos: a random spot up to range blocks further away from a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    public static Vec3 getPosAway(PathfinderMob mob, int range, int yRange, Vec3 awayFrom) {
        Vec3 direction = new Vec3(mob.getX() - awayFrom.x, 0, mob.getZ() - awayFrom.z).normalize();
        if (direction == Vec3.ZERO) return null;
        Vec3 offset = direction.scale(range / 2.0 + mob.getRandom().nextDouble() * range / 2.0);
        return mob.position().add(offset.x, 0, offset.z);
    }
}
