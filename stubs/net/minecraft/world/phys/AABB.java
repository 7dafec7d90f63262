// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
    }

    public AABB inflate(double value) {
        return new AABB(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ;
    }

    /**
     * A start point inside the box gives the start itself here, while Minecraft tests only the
     * faces the ray enters and so returns empty.
     */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] range = {0, 1};
        if (slab(from.x, to.x - from.x, minX, maxX, range) && slab(from.y, to.y - from.y, minY, maxY, range)
                && slab(from.z, to.z - from.z, minZ, maxZ, range)) {
            return Optional.of(from.add((to.x - from.x) * range[0], (to.y - from.y) * range[0], (to.z - from.z) * range[0]));
        }
        return Optional.empty();
    }

    private static boolean slab(double start, double delta, double min, double max, double[] range) {
        if (Math.abs(delta) < 1.0E-9) return start >= min && start <= max;
        double a = (min - start) / delta, b = (max - start) / delta;
        range[0] = Math.max(range[0], Math.min(a, b));
        range[1] = Math.min(range[1], Math.max(a, b));
        return range[0] <= range[1];
    }
}
