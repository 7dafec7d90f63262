// Stand-in for the relics library's CastData: how an active ability is cast.
package it.hurts.sskirillss.relics.items.relics.base.data.cast;

import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;

public class CastData {
    private CastType type;

    public static CastData builder() {
        return new CastData();
    }

    public CastData type(CastType type) {
        this.type = type;
        return this;
    }

    public CastData build() {
        return this;
    }

    public CastType getType() {
        return type;
    }
}
