// Stand-in for the relics library's RelicData: a relic's abilities and levelling; its own builder.
package it.hurts.sskirillss.relics.items.relics.base.data;

import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.LootData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;

public class RelicData {
    private AbilitiesData abilities = AbilitiesData.builder();
    private LevelingData leveling = LevelingData.builder();

    public static RelicData builder() {
        return new RelicData();
    }

    public RelicData abilities(AbilitiesData abilities) {
        this.abilities = abilities;
        return this;
    }

    public RelicData leveling(LevelingData leveling) {
        this.leveling = leveling;
        return this;
    }

    /**
     * Ignores its argument here and in loot below, unlike the relics library, which keeps both.
     */
    public RelicData style(StyleData style) {
        return this;
    }

    public RelicData loot(LootData loot) {
        return this;
    }

    public RelicData build() {
        return this;
    }

    public AbilitiesData getAbilities() {
        return abilities;
    }

    public LevelingData getLeveling() {
        return leveling;
    }
}
