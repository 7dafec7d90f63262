// Stand-in for Minecraft's Zombie: the hostile mob the host spawns, with attack damage.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends PathfinderMob implements Enemy {
    public Zombie(Level level) {
        super(level, 0.6F, 1.95F, 20);
        getAttributes().add(Attributes.ATTACK_DAMAGE, 3);
    }
}
