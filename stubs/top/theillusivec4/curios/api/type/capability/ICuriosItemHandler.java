// Stand-in for the Curios API's ICuriosItemHandler: an entity's curio slots, one slot type per curios item tag.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class ICuriosItemHandler {
    /**
     * Every slot type gets eight slots in this stub, unlike Curios, which sizes each type from its
     * slot data.
     */
    private static final int SLOTS_PER_TYPE = 8;
    private static Map<String, Set<ResourceLocation>> slotTags;
    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    public ICuriosItemHandler(LivingEntity wearer) {
        this.wearer = wearer;
        slotTags().keySet().forEach(slot -> curios.put(slot, new ICurioStacksHandler(SLOTS_PER_TYPE)));
    }

    private static Map<String, Set<ResourceLocation>> slotTags() {
        if (slotTags == null) {
            slotTags = new LinkedHashMap<>();
            ResourceManager.listResources("data", "tags/item", ".json").forEach((id, path) -> {
                if (!id.getNamespace().equals("curios")) return;
                Set<ResourceLocation> items = slotTags.computeIfAbsent(id.getPath(), slot -> new HashSet<>());
                ResourceManager.readJson(path).getAsJsonArray("values").forEach(value -> {
                    // Entries starting with # are taken as plain ids here, unlike Minecraft's tag
                    // loading, which expands them into the tag's items.
                    String[] parts = value.getAsString().split(":", 2);
                    items.add(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]));
                });
            });
        }
        return slotTags;
    }

    public Map<String, ICurioStacksHandler> getCurios() {
        return curios;
    }

    public List<SlotResult> findCurios(Item item) {
        List<SlotResult> found = new ArrayList<>();
        curios.forEach((slot, handler) -> {
            for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (!stack.isEmpty() && stack.getItem() == item) found.add(new SlotResult(new SlotContext(slot, wearer, i, false, true), stack));
            }
        });
        return found;
    }

    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        curios.get(identifier).getStacks().setStackInSlot(index, stack);
    }

    public boolean equip(ItemStack stack, boolean fromUse) {
        for (Map.Entry<String, ICurioStacksHandler> entry : curios.entrySet()) {
            if (!slotTags().get(entry.getKey()).contains(BuiltInRegistries.ITEM.getKey(stack.getItem()))) continue;
            IDynamicStackHandler stacks = entry.getValue().getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                if (!stacks.getStackInSlot(i).isEmpty()) continue;
                SlotContext context = new SlotContext(entry.getKey(), wearer, i, false, true);
                // An item that is not an ICurioItem fails this cast here, unlike Curios, which
                // gives tagged items default curio behaviour.
                ICurioItem curio = (ICurioItem) stack.getItem();
                if (!curio.canEquip(context, stack) || fromUse && !curio.canEquipFromUse(context, stack)) return false;
                stacks.setStackInSlot(i, stack);
                return true;
            }
        }
        return false;
    }

    public boolean unequip(String identifier, int index) {
        IDynamicStackHandler stacks = curios.get(identifier).getStacks();
        ItemStack stack = stacks.getStackInSlot(index);
        if (stack.isEmpty() || !((ICurioItem) stack.getItem()).canUnequip(new SlotContext(identifier, wearer, index, false, true), stack)) return false;
        stacks.setStackInSlot(index, ItemStack.EMPTY);
        return true;
    }
}
