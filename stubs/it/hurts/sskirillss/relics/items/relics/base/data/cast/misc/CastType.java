// Stand-in for the relics library's CastType.
package it.hurts.sskirillss.relics.items.relics.base.data.cast.misc;

public enum CastType {
    INSTANTANEOUS, TOGGLEABLE
}
