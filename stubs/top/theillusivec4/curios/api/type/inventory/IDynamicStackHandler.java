// Stand-in for the Curios API's IDynamicStackHandler: the stacks of one slot type, and what each slot held at the last tick.
package top.theillusivec4.curios.api.type.inventory;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class IDynamicStackHandler {
    private final ItemStack[] stacks;
    private final ItemStack[] previous;

    public IDynamicStackHandler(int slots) {
        stacks = new ItemStack[slots];
        previous = new ItemStack[slots];
        Arrays.fill(stacks, ItemStack.EMPTY);
        Arrays.fill(previous, ItemStack.EMPTY);
    }

    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    public ItemStack getPreviousStackInSlot(int slot) {
        return previous[slot];
    }

    public void setPreviousStackInSlot(int slot, ItemStack stack) {
        previous[slot] = stack;
    }
}
