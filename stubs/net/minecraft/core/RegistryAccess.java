// Stand-in for Minecraft's RegistryAccess: the data-driven registries of a world.
package net.minecraft.core;

import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries;

    public RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        // Throws NoSuchElementException here, where Minecraft throws IllegalStateException.
        if (registry == null) throw new NoSuchElementException("Missing registry: " + key.location());
        return (Registry<E>) registry;
    }
}
