/*
 * Names the mod's two damage types by registry key and turns a key into a DamageSource for a given
 * level.
 */
package com.ts.somerelics.core;

import com.ts.somerelics.Somerelics;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

// The types themselves are data: data/somerelics/damage_type/*.json
public class ModDamageTypes {
    public static final ResourceKey<DamageType> SOUL_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "soul_damage"));
    public static final ResourceKey<DamageType> DIVINITY_DELAYED_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "divinity_delayed_damage"));

    /**
     * Looks the type up in the level's damage-type registry and throws if the registry or the
     * key's entry is absent, such as when its data file did not load.
     */
    public static DamageSource getSource(Level level, ResourceKey<DamageType> key) {
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key));
    }
}
