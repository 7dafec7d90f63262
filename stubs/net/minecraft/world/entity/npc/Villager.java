// Stand-in for Minecraft's Villager.
package net.minecraft.world.entity.npc;

import net.minecraft.world.level.Level;

/**
 * Built from a Level alone; Minecraft's also takes an EntityType.
 */
public class Villager extends AbstractVillager {
    public Villager(Level level) {
        super(level);
    }
}
