// Stand-in for the relics library's EntityUtils: worn relics, and one attribute modifier per item, attribute and operation.
package it.hurts.sskirillss.relics.utils;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class EntityUtils {
    public static List<ItemStack> findEquippedCurios(LivingEntity entity, Item item) {
        return CuriosApi.getCuriosInventory(entity).map(inventory -> inventory.findCurios(item).stream().map(SlotResult::stack).toList()).orElse(List.of());
    }

    public static void applyAttribute(LivingEntity entity, ItemStack stack, Holder<Attribute> attribute, float value, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        ResourceLocation id = modifierId(stack, attribute, operation);
        AttributeModifier current = instance.getModifier(id);
        if (current != null && current.amount() == value) return;
        instance.removeModifier(id);
        instance.addPermanentModifier(new AttributeModifier(id, value, operation));
    }

    public static void removeAttribute(LivingEntity entity, ItemStack stack, Holder<Attribute> attribute, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) instance.removeModifier(modifierId(stack, attribute, operation));
    }

    private static ResourceLocation modifierId(ItemStack stack, Holder<Attribute> attribute, AttributeModifier.Operation operation) {
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return ResourceLocation.fromNamespaceAndPath(item.getNamespace(),
                item.getPath() + "_" + BuiltInRegistries.ATTRIBUTE.getKey(attribute.value()).getPath() + "_" + operation.name().toLowerCase(Locale.ROOT));
    }
}
