// Stand-in for the relics library's LevelingData: level n+1 costs initialCost + step * n experience, up to maxLevel.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

public class LevelingData {
    private int maxLevel;
    private int initialCost;
    private int step;

    public static LevelingData builder() {
        return new LevelingData();
    }

    public LevelingData maxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        return this;
    }

    public LevelingData initialCost(int initialCost) {
        this.initialCost = initialCost;
        return this;
    }

    public LevelingData step(int step) {
        this.step = step;
        return this;
    }

    /**
     * Ignores the sources in this stub, unlike the relics library, which keeps them.
     */
    public LevelingData sources(LevelingSourcesData sources) {
        return this;
    }

    public LevelingData build() {
        return this;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getInitialCost() {
        return initialCost;
    }

    public int getStep() {
        return step;
    }
}
