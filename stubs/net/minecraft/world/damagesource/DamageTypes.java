// Stand-in for Minecraft's DamageTypes: a few vanilla damage types plus those the data packs on the classpath define.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.DamageTypeTags;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("fell_out_of_world");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    static void bootstrap(Registry<DamageType> registry) {
        for (ResourceKey<DamageType> key : new ResourceKey[]{IN_FIRE, ON_FIRE, GENERIC, GENERIC_KILL, FELL_OUT_OF_WORLD, PLAYER_ATTACK, MOB_ATTACK}) {
            // Gives each built-in type its key path as message id and exhaustion 0.1, whereas
            // vanilla sets both per type.
            var holder = Registry.registerForHolder(registry, key.location(), new DamageType(key.location().getPath(), 0.1F));
            if (key == IN_FIRE || key == ON_FIRE) holder.bindTag(DamageTypeTags.IS_FIRE);
        }
        ResourceManager.listResources("data", "damage_type", ".json").forEach((id, path) -> {
            JsonObject json = ResourceManager.readJson(path);
            Registry.register(registry, id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        });
    }
}
