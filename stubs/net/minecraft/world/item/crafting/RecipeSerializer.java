// Stand-in for Minecraft's RecipeSerializer: the type of the recipe serializer registry.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {
}
