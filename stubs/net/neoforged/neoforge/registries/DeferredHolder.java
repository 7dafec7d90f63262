// Stand-in for NeoForge's DeferredHolder: looks its value up in the registry once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
        // Looks the entry up afresh on every call, whereas NeoForge's holder binds once and caches
        // it.
        T value = (T) registry.get(key.location());
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key.location());
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }
}
