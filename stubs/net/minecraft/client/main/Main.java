// Stand-in for Minecraft's client main: loads the mod as a client, opens a world with one player, ticks it, draws a frame and says what was loaded.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

public class Main {
    /**
     * Reads none of its arguments in this stub, unlike Minecraft's client main, which parses
     * launch options.
     */
    public static void main(String[] args) throws Exception {
        ModContainer mod = ModLoader.load(Dist.CLIENT);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, new GameProfile(UUID.randomUUID(), "Player"));
        minecraft.level.addFreshEntity(minecraft.player);
        minecraft.gameMode = new MultiPlayerGameMode();
        for (int i = 0; i < 20; i++) minecraft.level.tick();
        minecraft.gameRenderer.render(DeltaTracker.ZERO);

        System.out.println("Loaded mod: " + mod.getModId());
        System.out.println("Items: " + BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(mod.getModId())).toList());
        for (String item : new String[]{"preface", "fate"}) {
            var model = minecraft.getModelManager().getModel(ModelResourceLocation.inventory(ResourceLocation.fromNamespaceAndPath(mod.getModId(), item)));
            System.out.println("Model of " + item + ": " + (model == null ? "none" : model.getClass().getSimpleName()));
        }
        System.out.println("GUI layers added: " + minecraft.gui.layerIds.stream().filter(id -> id.getNamespace().equals(mod.getModId())).toList());
        System.out.println("World ticked to game time " + minecraft.level.getGameTime() + " with " + minecraft.level.players().size() + " player; one frame drawn");
    }
}
