// Stand-in for NeoForge's ModConfigSpec: knows whether the loader has loaded it.
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModConfigSpec implements IConfigSpec {
    private ModConfig config;

    @Override
    public void acceptConfig(ModConfig config) {
        this.config = config;
    }

    public boolean isLoaded() {
        return config != null;
    }

    public static class Builder {
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }
}
