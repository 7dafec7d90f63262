// Stand-in for FML's ModLoadingContext: the mod being constructed.
package net.neoforged.fml;

/**
 * One shared instance, where FML keeps one per thread.
 */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer activeContainer;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        return activeContainer;
    }

    void setActiveContainer(ModContainer container) {
        activeContainer = container;
    }
}
