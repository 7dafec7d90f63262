// Stand-in for Minecraft's MutableComponent: literal text, or a key translated through the loaded language.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Ignores the format, unlike Minecraft, which applies it to the style.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        String template = Language.getInstance().getOrDefault(key);
        try {
            return String.format(template, Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray());
        } catch (IllegalFormatException e) {
            return template;
        }
    }
}
