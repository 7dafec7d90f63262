// Stand-in for Minecraft's BakedQuad: here it only names the model it was baked from.
package net.minecraft.client.renderer.block.model;

import net.minecraft.resources.ResourceLocation;

public record BakedQuad(ResourceLocation model) {
}
