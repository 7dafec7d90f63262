// Stand-in for Minecraft's GameRenderer: a frame draws the level's players, the hand, then the GUI, through NeoForge's render events.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    public final List<PlayerDraw> drawnPlayers = new ArrayList<>();
    public boolean handDrawn;
    public GuiGraphics guiGraphics;

    /**
     * Records each player with the shader alpha and blend state instead of drawing, whereas
     * NeoForge posts these events from the player renderer.
     */
    public void render(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        drawnPlayers.clear();
        for (Player player : minecraft.level.players()) {
            if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player)).isCanceled()) continue;
            drawnPlayers.add(new PlayerDraw(player, RenderSystem.getShaderColor()[3], RenderSystem.isBlendEnabled()));
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player));
        }
        handDrawn = !NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled();
        guiGraphics = new GuiGraphics();
        minecraft.gui.render(guiGraphics, deltaTracker);
    }

    public record PlayerDraw(Player player, float alpha, boolean blend) {
    }
}
