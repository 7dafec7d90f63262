// Stand-in for Minecraft's LivingEntity: health, attributes, effects and the NeoForge damage, heal and death flow.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap(this::onAttributeUpdated);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    public final List<ItemStack> loot = new ArrayList<>();
    private float health;
    private boolean dead;
    private int deathTime;
    private LivingEntity lastHurtByMob;
    public int invulnerableTime;
    public int hurtTime;

    protected LivingEntity(Level level, float width, float height, double maxHealth) {
        super(level, width, height);
        attributes.add(Attributes.MAX_HEALTH, maxHealth);
        attributes.add(Attributes.ARMOR, 0);
        attributes.add(Attributes.ARMOR_TOUGHNESS, 0);
        attributes.add(Attributes.MOVEMENT_SPEED, 0.25);
        health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (dead && !(this instanceof Player) && ++deathTime >= 20) discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Refuses any hit while invulnerableTime is above 10, unlike Minecraft, which still
        // applies the part of a stronger hit that exceeds the last one.
        if (!isAlive() || invulnerableTime > 10) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        invulnerableTime = 20;
        hurtTime = 10;
        float damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, incoming.getAmount())).getNewDamage();
        // Subtracts the Pre-event damage as is; Minecraft first reduces it by armor, toughness,
        // resistance and absorption, none of which this stub applies.
        if (damage > 0) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage));
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            Vec3 away = new Vec3(getX() - attacker.getX(), 0, getZ() - attacker.getZ()).normalize().scale(0.4);
            setDeltaMovement(new Vec3(away.x, 0.4, away.z));
            hasImpulse = true;
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled() || dead) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        dropCustomDeathLoot(drops);
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops));
        if (!event.isCanceled()) event.getDrops().forEach(level()::addFreshEntity);
    }

    protected void dropCustomDeathLoot(List<ItemEntity> drops) {
        loot.forEach(stack -> drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack)));
    }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (!event.isCanceled() && event.getAmount() > 0 && getHealth() > 0) setHealth(getHealth() + event.getAmount());
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0;
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    private void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute() == Attributes.MAX_HEALTH && getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect));
        if (event.getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) return false;
        // Replaces any instance of the same effect outright; Minecraft instead merges the new one
        // into the existing instance, keeping the stronger or longer.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public double getVisibilityPercent(Entity lookingEntity) {
        // Starts from 1.0, where Minecraft first lowers it for invisibility and worn mob heads.
        return NeoForge.EVENT_BUS.post(new LivingEvent.LivingVisibilityEvent(this, lookingEntity, 1.0)).getVisibilityModifier();
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity lastHurtByMob) {
        this.lastHurtByMob = lastHurtByMob;
    }
}
