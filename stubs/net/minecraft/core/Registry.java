// Stand-in for Minecraft's Registry: values by id, in registration order, with their holders.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * This registry never freezes, unlike Minecraft's registries, which throw on registration once
     * frozen.
     */
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        ResourceKey<T> key = ResourceKey.create(registry.key, id);
        if (registry.byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key);
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        registry.byKey.put(key, holder);
        registry.byValue.put(value, holder);
        return holder;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Stream<Holder<T>> holders() {
        return byKey.values().stream().map(holder -> holder);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new NoSuchElementException("Missing key in " + this.key.location() + ": " + key.location()));
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byKey.values().stream().collect(Collectors.toMap(Holder.Reference::key, Holder.Reference::value, (a, b) -> a, LinkedHashMap::new)).entrySet();
    }

    public Set<ResourceLocation> keySet() {
        return byKey.keySet().stream().map(ResourceKey::location).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byKey.get(ResourceKey.create(key, id));
        return holder == null ? null : holder.value();
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }
}
