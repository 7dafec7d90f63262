// Stand-in for Minecraft's Level: game time, entities that tick, solid blocks for rays, sounds and the damage type registry.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level {
    /**
     * Static in this stub, so every Level shares one registry access, unlike Minecraft, where each
     * level reaches its own.
     */
    private static RegistryAccess registryAccess;
    private final boolean isClientSide;
    private final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> solidBlocks = new HashSet<>();
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    private DamageSources damageSources;
    private long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        entities.removeIf(Entity::isRemoved);
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public List<Player> players() {
        return entities.stream().filter(entity -> entity instanceof Player).map(entity -> (Player) entity).toList();
    }

    public Player getPlayerByUUID(UUID uuid) {
        return players().stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(area) && filter.test(entity)).toList();
    }

    public void setSolid(BlockPos pos) {
        solidBlocks.add(pos);
    }

    /**
     * Only positions marked with setSolid count, each as a full cube, unlike Minecraft, which
     * tests each block's collision shape along the ray.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 nearest = null;
        for (BlockPos pos : solidBlocks) {
            Vec3 hit = new AABB(pos).clip(from, context.getTo()).orElse(null);
            if (hit != null && (nearest == null || hit.subtract(from).length() < nearest.subtract(from).length())) nearest = hit;
        }
        return nearest == null ? new BlockHitResult(context.getTo(), true) : new BlockHitResult(nearest, false);
    }

    /**
     * Only records the sound and ignores position, source, volume and pitch, unlike Minecraft,
     * which plays it at that position.
     */
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public RegistryAccess registryAccess() {
        if (registryAccess == null) {
            Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
            DamageTypes.bootstrap(damageTypes);
            registryAccess = new RegistryAccess(Map.of(Registries.DAMAGE_TYPE, damageTypes));
        }
        return registryAccess;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }
}
