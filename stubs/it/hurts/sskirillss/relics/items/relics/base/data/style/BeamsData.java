// Stand-in for the relics library's BeamsData.
package it.hurts.sskirillss.relics.items.relics.base.data.style;

public class BeamsData {
    public static BeamsData builder() {
        return new BeamsData();
    }

    /**
     * Ignores the colour, which the library stores.
     */
    public BeamsData startColor(int color) {
        return this;
    }

    public BeamsData endColor(int color) {
        return this;
    }

    public BeamsData build() {
        return this;
    }
}
