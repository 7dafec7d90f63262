// Stand-in for the relics library's GemColor.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc;

public enum GemColor {
    CYAN, RED, PURPLE, ORANGE, BLUE, GREEN
}
