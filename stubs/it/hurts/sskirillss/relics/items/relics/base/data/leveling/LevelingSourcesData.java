// Stand-in for the relics library's LevelingSourcesData: shown in the library's GUI only.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

public class LevelingSourcesData {
    public static LevelingSourcesData builder() {
        return new LevelingSourcesData();
    }

    public LevelingSourcesData source(LevelingSourceData source) {
        return this;
    }

    public LevelingSourcesData build() {
        return this;
    }
}
