// Stand-in for the relics library's CastStage.
package it.hurts.sskirillss.relics.items.relics.base.data.cast.misc;

public enum CastStage {
    START, TICK, END
}
