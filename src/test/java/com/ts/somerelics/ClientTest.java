/*
 * Client-side tests for the blood HUD layer, the Preface and Fate item models, and the drawing of
 * same-name players. Each test loads the mod, joins a fresh client level, renders frames and
 * compares what the renderer recorded: blits, texts, quad model names or drawn players. The blood
 * HUD test also runs a server level with a player that has the same profile, so real hits change
 * the number the client shows. reset puts the shared Minecraft instance back after every test.
 */
package com.ts.somerelics;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.ts.somerelics.core.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * getInstance returns one shared client, so every test mutates the same object; reset restores
     * it afterwards.
     */
    private final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void reset() {
        mc.player = null;
        mc.level = null;
        mc.gameMode = null;
        mc.options.hideGui = false;
    }

    private LocalPlayer join(String name) {
        // TestHost.mod loads the mod before the level and player are created. Afterwards join
        // installs a client level, a local player at the origin and a game mode, then returns that
        // player.
        TestHost.mod();
        mc.level = new ClientLevel();
        mc.player = other(name);
        mc.gameMode = new MultiPlayerGameMode();
        return mc.player;
    }

    private LocalPlayer other(String name) {
        // Each player gets a random UUID, so a second player with the local player's name is still
        // a distinct entity; the translucency test relies on this.
        return TestHost.spawn(mc.level, new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), name)), 0, 0, 0);
    }

    private GuiGraphics frame() {
        mc.gameRenderer.render(DeltaTracker.ZERO);
        return mc.gameRenderer.guiGraphics;
    }

    private static List<String> quads(BakedModel model) {
        return names(model.getQuads(null, null, RandomSource.create()));
    }

    private static List<String> names(List<BakedQuad> quads) {
        // The first five characters of each quad's model path are cut off, so "item/fate_base"
        // becomes "fate_base", the form the assertions compare.
        return quads.stream().map(q -> q.model().getPath().substring(5)).toList();
    }

    // Draws the stack as the game's item renderer does: overrides, transform, then each render pass.
    private List<String> drawn(ItemStack stack, ClientLevel level) {
        return names(mc.getItemRenderer().renderStatic(stack, ItemDisplayContext.GUI, new PoseStack(), level, 0));
    }

    private static ModelResourceLocation loc(String path, boolean standalone) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("somerelics", path);
        // standalone selects the standalone id used for separately loaded part models; otherwise
        // the id is the item's inventory model.
        return standalone ? ModelResourceLocation.standalone(id) : ModelResourceLocation.inventory(id);
    }

    /**
     * Builds a Preface stack whose custom data holds a "preface" compound with each given key set
     * to true. With no keys the compound is empty.
     */
    private static ItemStack preface(String... on) {
        ItemStack stack = new ItemStack(ModItems.PREFACE.get());
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
            CompoundTag toggles = new CompoundTag();
            for (String key : on) toggles.putBoolean(key, true);
            t.put("preface", toggles);
        });
        return stack;
    }

    @Test
    void bloodHudDrawsFrameAndNumberBottomRightOnlyWhenShown() {
        LocalPlayer p = join("Steve");
        List<?> ids = mc.gui.layerIds;
        // The blood indicator layer must sit immediately after the vanilla experience bar layer.
        assertEquals(ids.indexOf(VanillaGuiLayers.EXPERIENCE_BAR) + 1, ids.indexOf(ResourceLocation.fromNamespaceAndPath("somerelics", "blood_indicator")));
        // Before any grail is worn, nothing is blitted.
        assertTrue(frame().blits.isEmpty());
        ServerLevel server = TestHost.level();
        // steve shares p's profile, so it stands in for the client player on the server side. alex
        // is a second grail wearer whose damage must not feed Steve's blood.
        ServerPlayer steve = TestHost.spawn(server, new ServerPlayer(server, p.getGameProfile()), 0, 0, 0), alex = TestHost.player(server);
        ItemStack grail = TestHost.equip(steve, ModItems.BLOOD_GRAIL.get(), 0);
        TestHost.equip(alex, ModItems.BLOOD_GRAIL.get(), 0);
        // pool is the grail's capacity: 20 times the blood_pool stat, truncated and raised to at
        // least 1.
        int pool = Math.max(1, (int) (20 * ModItems.BLOOD_GRAIL.get().getStatValue(grail, "feast", "blood_pool")));
        TestHost.curios(p).setEquippedCurio("curio", 0, grail.copy());
        // The cases are 0 (no hit by Steve), just over half, the full pool (a hit of pool damage,
        // capped there), and pool minus 2 after Steve takes a 2-point hit that is paid from blood.
        // Each case first has Alex hit a fresh zombie; invulnerableTime is cleared so that Steve's
        // hit on the same zombie also lands.
        int[] shown = {0, pool / 2 + 1, pool, pool - 2};
        for (int i = 0; i < shown.length; i++) {
            int blood = shown[i];
            Zombie z = TestHost.spawn(server, new Zombie(server), 2, 0, 0);
            z.hurt(alex.damageSources().playerAttack(alex), 4);
            z.invulnerableTime = 0;
            if (i == 3) steve.hurt(steve.damageSources().mobAttack(z), 2);
            else if (i > 0) z.hurt(steve.damageSources().playerAttack(steve), blood);
            GuiGraphics g = frame();
            assertEquals(1, g.blits.size());
            GuiGraphics.Blit b = g.blits.get(0);
            // The sixth value is 9 times round(blood / pool * 12), so it steps in 9s from 0 up to
            // 108. For example, with pool 20 and blood 11 it is 9 * round(6.6) = 63.
            assertEquals(new GuiGraphics.Blit(ResourceLocation.fromNamespaceAndPath("somerelics", "textures/gui/blood_icon.png"),
                    390, 203, 3, 0, 9 * Math.round(blood / (float) pool * 12), 9, 9, 9, 117), b);
            GuiGraphics.Text t = g.texts.get(0);
            assertEquals(String.valueOf(blood), t.text());
            // Adding 3 per character to the text's x must give 403.5, within 1 of tolerance, so
            // the number stays centred there whatever its digit count.
            assertEquals(403.5, t.x() + 3 * t.text().length(), 1);
            assertEquals(212, t.y(), 1);
        }
        // Hidden GUI, spectator mode and creative mode each suppress the HUD; switching back to
        // survival shows it again.
        mc.options.hideGui = true;
        assertTrue(frame().blits.isEmpty());
        mc.options.hideGui = false;
        for (GameType mode : new GameType[]{GameType.SPECTATOR, GameType.CREATIVE}) {
            p.setGameMode(mode);
            assertTrue(frame().blits.isEmpty(), mode.toString());
        }
        p.setGameMode(GameType.SURVIVAL);
        assertEquals(1, frame().blits.size());
    }

    @Test
    void prefaceAndFateModelsShowTheirParts() {
        TestHost.mod();
        ClientLevel level = new ClientLevel();
        // With no toggles only the base model is drawn. Turning on chaos, wrong and surveillance
        // appends parts 1, 3 and 7 after the base.
        assertEquals(List.of("preface_base"), drawn(preface(), level));
        assertEquals(List.of("preface_base", "preface_part_1", "preface_part_3", "preface_part_7"),
                drawn(preface("chaos", "wrong", "surveillance"), level));

        ItemStack fate = new ItemStack(ModItems.FATE.get());
        assertEquals(List.of("fate_base", "fate_part_1"), drawn(fate, level));
        // A custom model data value of 3 replaces base and part with a single stable model.
        fate.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(3));
        assertEquals(List.of("fate_stable_3"), drawn(fate, level));
        fate.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(10));
        for (int time = 0; time <= 18; time++) {
            // With value 10 the part follows level time as time / 2 % 9 + 1, so each part lasts
            // two ticks and t=18 wraps to 9 % 9 + 1 = 1.
            assertEquals(List.of("fate_base", "fate_part_" + (time / 2 % 9 + 1)), drawn(fate, level), "t" + time);
            level.tick();
        }

        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        for (String part : new String[]{"preface_base", "preface_part_1", "preface_part_3", "fate_part_1"}) {
            models.put(loc("item/" + part, true), mc.getModelManager().getModel(loc("item/" + part, true)));
        }
        // The mod's ModifyBakingResult handler edits this map. Fate gets no inventory entry, while
        // Preface gets a wrapper whose overrides resolve the "weak" toggle to the base and part 3
        // quads.
        TestHost.mod().getEventBus().post(new ModelEvent.ModifyBakingResult(models));
        assertFalse(models.containsKey(loc("fate", false)));
        BakedModel wrapper = models.get(loc("preface", false));
        assertEquals(List.of("preface_base", "preface_part_3"), quads(wrapper.getOverrides().resolve(wrapper, preface("weak"), level, null, 0)));
    }

    @Test
    void sameNamePlayerDrawnTranslucentThenStateRestored() {
        LocalPlayer local = join("Steve");
        LocalPlayer twin = other("Steve"), alex = other("Alex");
        frame();
        // Rendering records each player with an alpha and a translucency flag. Only the twin named
        // Steve is drawn at 0.45 alpha; the local player and Alex stay opaque.
        List<GameRenderer.PlayerDraw> drawn = mc.gameRenderer.drawnPlayers;
        assertEquals(List.of(new GameRenderer.PlayerDraw(local, 1, false), new GameRenderer.PlayerDraw(twin, 0.45f, true),
                new GameRenderer.PlayerDraw(alex, 1, false)), drawn);
        // After the frame, the shader alpha and blending must be back at their defaults so later
        // draws are not tinted.
        assertEquals(1, RenderSystem.getShaderColor()[3]);
        assertFalse(RenderSystem.isBlendEnabled());
    }
}
