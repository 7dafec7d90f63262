// Stand-in for the Curios API entry point: players' curio inventories, ticked each living tick and dropped on death.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, CuriosApi::tick);
        NeoForge.EVENT_BUS.addListener(LivingDropsEvent.class, CuriosApi::drop);
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Only players get an inventory in this stub, unlike Curios, where any living entity given
        // curio slots has one.
        if (!(entity instanceof Player)) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, ICuriosItemHandler::new));
    }

    private static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity) || !INVENTORIES.containsKey(entity)) return;
        INVENTORIES.get(entity).getCurios().forEach((slot, handler) -> {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i), previous = stacks.getPreviousStackInSlot(i);
                SlotContext context = new SlotContext(slot, entity, i, false, true);
                if (stack != previous) {
                    if (previous.getItem() instanceof ICurioItem curio) curio.onUnequip(context, stack, previous);
                    if (stack.getItem() instanceof ICurioItem curio) curio.onEquip(context, previous, stack);
                    stacks.setPreviousStackInSlot(i, stack);
                }
                if (stack.getItem() instanceof ICurioItem curio) curio.curioTick(context, stack);
            }
        });
    }

    private static void drop(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (!INVENTORIES.containsKey(entity)) return;
        INVENTORIES.get(entity).getCurios().forEach((slot, handler) -> {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                ICurio.DropRule rule = stack.getItem() instanceof ICurioItem curio
                        ? curio.getDropRule(new SlotContext(slot, entity, i, false, true), event.getSource(), 0, true, stack) : ICurio.DropRule.DEFAULT;
                if (stack.isEmpty() || rule == ICurio.DropRule.ALWAYS_KEEP) continue;
                // DEFAULT always drops here, unlike Curios, which also weighs keepInventory and
                // Curse of Vanishing.
                if (rule != ICurio.DropRule.DESTROY) event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), stack));
                stacks.setStackInSlot(i, ItemStack.EMPTY);
            }
        });
    }
}
