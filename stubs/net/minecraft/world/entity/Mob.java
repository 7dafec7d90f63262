// Stand-in for Minecraft's Mob: a target, set through LivingChangeTargetEvent, and a navigation.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Sized by width, height and max health given directly, where Minecraft's Mob takes an EntityType
 * and Level.
 */
public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;

    protected Mob(Level level, float width, float height, double maxHealth) {
        super(level, width, height, maxHealth);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }

    public PathNavigation getNavigation() {
        return navigation;
    }
}
