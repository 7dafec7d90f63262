// Stand-in for the relics library's StatData: the range a stat's first value is rolled in.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.UpgradeOperation;

import java.util.function.Function;

public class StatData {
    private final String id;
    private double min;
    private double max;

    private StatData(String id) {
        this.id = id;
    }

    public static StatData builder(String id) {
        return new StatData(id);
    }

    public StatData initialValue(double from, double to) {
        min = Math.min(from, to);
        max = Math.max(from, to);
        return this;
    }

    /**
     * This and formatValue below ignore their arguments in this stub; the relics library keeps
     * both.
     */
    public StatData upgradeModifier(UpgradeOperation operation, double step) {
        return this;
    }

    public StatData formatValue(Function<Double, ?> format) {
        return this;
    }

    public StatData build() {
        return this;
    }

    public String getId() {
        return id;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
