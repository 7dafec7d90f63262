// Stand-in for the relics library's UpgradeOperation.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc;

public enum UpgradeOperation {
    ADD
}
