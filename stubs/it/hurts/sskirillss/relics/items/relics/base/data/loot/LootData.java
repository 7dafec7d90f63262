// Stand-in for the relics library's LootData: where a relic may generate, which the host has no loot for.
package it.hurts.sskirillss.relics.items.relics.base.data.loot;

import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;

public class LootData {
    public static LootData builder() {
        return new LootData();
    }

    public LootData entry(LootEntries entry) {
        return this;
    }

    public LootData build() {
        return this;
    }
}
