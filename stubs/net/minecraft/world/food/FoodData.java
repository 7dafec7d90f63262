// Stand-in for Minecraft's FoodData: a player's food level and saturation, as vanilla adds them.
package net.minecraft.world.food;

/**
 * Has no tick or exhaustion, so food and saturation change only through the calls here.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void add(int foodLevelModifier, float saturationLevelModifier) {
        foodLevel = Math.clamp(foodLevelModifier + foodLevel, 0, 20);
        saturationLevel = Math.clamp(saturationLevelModifier + saturationLevel, 0.0F, foodLevel);
    }

    public void eat(FoodProperties foodProperties) {
        add(foodProperties.nutrition(), foodProperties.saturation());
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }
}
