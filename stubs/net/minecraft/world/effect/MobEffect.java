// Stand-in for Minecraft's MobEffect.
package net.minecraft.world.effect;

/**
 * Takes no colour, unlike Minecraft's constructor.
 */
public class MobEffect {
    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category) {
        this.category = category;
    }

    public MobEffectCategory getCategory() {
        return category;
    }
}
