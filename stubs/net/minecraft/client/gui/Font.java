// Stand-in for Minecraft's Font: a fixed 6 pixels a character, 9 high.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
