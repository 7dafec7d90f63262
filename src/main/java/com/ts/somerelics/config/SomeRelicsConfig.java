/*
 * Builds the mod's config spec, which as built here declares no options.
 */
package com.ts.somerelics.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class SomeRelicsConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC = BUILDER.build();
}
