// Stand-in for the Curios API's ICurioStacksHandler: one slot type of an entity.
package top.theillusivec4.curios.api.type.inventory;

public class ICurioStacksHandler {
    private final IDynamicStackHandler stacks;

    public ICurioStacksHandler(int slots) {
        stacks = new IDynamicStackHandler(slots);
    }

    public IDynamicStackHandler getStacks() {
        return stacks;
    }
}
