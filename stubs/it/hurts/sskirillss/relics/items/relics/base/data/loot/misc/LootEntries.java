// Stand-in for the relics library's LootEntries.
package it.hurts.sskirillss.relics.items.relics.base.data.loot.misc;

public enum LootEntries {
    THE_END, AQUATIC, SCULK
}
