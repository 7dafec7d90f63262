// Stand-in for Minecraft's AttributeMap: the attributes an entity has.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;

/**
 * Built empty and filled by add, unlike Minecraft's, which is built from an AttributeSupplier.
 */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
    }

    public void add(Holder<Attribute> attribute, double baseValue) {
        attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, onDirty)).setBaseValue(baseValue);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return attributes.containsKey(attribute);
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }
}
