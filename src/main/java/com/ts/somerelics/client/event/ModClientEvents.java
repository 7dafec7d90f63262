/*
 * Draws any other player whose name matches the local player's name at 45% opacity: Pre turns on
 * blending and lowers the shader alpha, and Post restores opaque colour and turns blending off.
 * Both handlers test exactly the same condition, so every state change made in Pre is undone in
 * Post.
 */
package com.ts.somerelics.client.event;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ts.somerelics.Somerelics;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = Somerelics.MOD_ID, bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ModClientEvents {

    //與本地玩家同名的其他玩家以半透明渲染
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player renderedEntity = event.getEntity();
        Player localPlayer = Minecraft.getInstance().player;
        // The reference check leaves the local player's own model alone; names are then compared
        // as plain strings.
        if (localPlayer != null && renderedEntity != localPlayer) {
            String renderedName = renderedEntity.getName().getString();
            String localName = localPlayer.getName().getString();
            if (renderedName.equals(localName)) {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                // Shader colour is global render state, so this alpha applies to everything drawn
                // until Post resets it.
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.45F);
            }
        }
    }
    //渲染後恢復顏色與混合
    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player renderedEntity = event.getEntity();
        Player localPlayer = Minecraft.getInstance().player;
        if (localPlayer != null && renderedEntity != localPlayer) {
            String renderedName = renderedEntity.getName().getString();
            String localName = localPlayer.getName().getString();
            if (renderedName.equals(localName)) {
                // Must mirror Pre's check; if the colour were not reset, later rendering would
                // stay translucent.
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                RenderSystem.disableBlend();
            }
        }
    }
}
