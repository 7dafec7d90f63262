// Stand-in for the relics library's GemShape.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc;

public enum GemShape {
    SQUARE
}
