// Stand-in for NeoForge's MobEffectEvent, with Applicable: whether an effect may be added.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    /**
     * The effect instance is ignored here, unlike NeoForge, which keeps it for getEffectInstance.
     */
    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
    }

    public static class Applicable extends MobEffectEvent {
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public enum Result {
            APPLY, DEFAULT, DO_NOT_APPLY
        }
    }
}
