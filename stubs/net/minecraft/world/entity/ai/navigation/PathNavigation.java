// Stand-in for Minecraft's PathNavigation: records where the mob was sent.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 targetPos;

    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z);
        return true;
    }

    public Vec3 getTargetPos() {
        return targetPos;
    }
}
