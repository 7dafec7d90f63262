// Stand-in for the relics library's LevelingSourceData: shown in the library's GUI only.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemColor;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemShape;

public class LevelingSourceData {
    public static LevelingSourceData abilityBuilder(String ability) {
        return new LevelingSourceData();
    }

    /**
     * Ignores the value, which the library's builder stores.
     */
    public LevelingSourceData initialValue(int value) {
        return this;
    }

    public LevelingSourceData gem(GemShape shape, GemColor color) {
        return this;
    }

    public LevelingSourceData build() {
        return this;
    }
}
