// Stand-in for Minecraft's FoodProperties: what a food gives.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
