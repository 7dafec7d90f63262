// Stand-in for Minecraft's GuiGraphics: records each blit and string at its place on screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<Blit> blits = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft, which renders the texture; it only records
     * where it lands.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Matrix4f matrix = pose.last().pose();
        Vector3f at = matrix.transformPosition(x, y, 0, new Vector3f());
        blits.add(new Blit(texture, at.x, at.y, matrix.m00(), u, v, width, height, textureWidth, textureHeight));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        Vector3f at = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        texts.add(new Text(text, at.x, at.y));
        return x + font.width(text);
    }

    public record Blit(ResourceLocation texture, float x, float y, float scale, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public record Text(String text, float x, float y) {
    }
}
