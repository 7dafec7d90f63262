// Stand-in for the relics library's TooltipData.
package it.hurts.sskirillss.relics.items.relics.base.data.style;

public class TooltipData {
    public static TooltipData builder() {
        return new TooltipData();
    }

    /**
     * Ignores the colour, which the library stores.
     */
    public TooltipData borderTop(int color) {
        return this;
    }

    public TooltipData borderBottom(int color) {
        return this;
    }

    public TooltipData build() {
        return this;
    }
}
