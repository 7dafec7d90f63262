// Stand-in for the relics library's StyleData: tooltip and beam colours, drawn by the library's GUI only.
package it.hurts.sskirillss.relics.items.relics.base.data.style;

import java.util.function.BiFunction;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class StyleData {
    public static StyleData builder() {
        return new StyleData();
    }

    public StyleData tooltip(BiFunction<Player, ItemStack, TooltipData> tooltip) {
        return this;
    }

    public StyleData beams(BiFunction<Player, ItemStack, BeamsData> beams) {
        return this;
    }

    public StyleData build() {
        return this;
    }
}
