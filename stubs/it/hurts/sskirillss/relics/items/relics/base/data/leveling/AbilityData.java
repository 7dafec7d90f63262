// Stand-in for the relics library's AbilityData: the level that unlocks an ability, how it is cast, and its stats.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbilityData {
    private final String id;
    private final Map<String, StatData> stats = new LinkedHashMap<>();
    private int requiredLevel;
    private CastType castType;

    private AbilityData(String id) {
        this.id = id;
    }

    public static AbilityData builder(String id) {
        return new AbilityData(id);
    }

    public AbilityData requiredLevel(int requiredLevel) {
        this.requiredLevel = requiredLevel;
        return this;
    }

    /**
     * This and maxLevel below ignore their arguments in this stub, unlike the relics library,
     * which stores both.
     */
    public AbilityData requiredPoints(int requiredPoints) {
        return this;
    }

    public AbilityData maxLevel(int maxLevel) {
        return this;
    }

    public AbilityData active(CastData cast) {
        castType = cast.getType();
        return this;
    }

    public AbilityData stat(StatData stat) {
        stats.put(stat.getId(), stat);
        return this;
    }

    public AbilityData build() {
        return this;
    }

    public String getId() {
        return id;
    }

    public int getRequiredLevel() {
        return requiredLevel;
    }

    public CastType getCastType() {
        return castType;
    }

    public Map<String, StatData> getStats() {
        return stats;
    }
}
