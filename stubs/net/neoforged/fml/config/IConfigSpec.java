// Stand-in for FML's IConfigSpec: a config specification the loader fills.
package net.neoforged.fml.config;

public interface IConfigSpec {
    void acceptConfig(ModConfig config);
}
