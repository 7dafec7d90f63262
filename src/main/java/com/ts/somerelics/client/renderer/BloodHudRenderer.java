/*
 * Adds a client HUD layer above the experience bar that shows a blood gauge for the first equipped
 * Blood Grail curio. The blood count comes from the player's persistent data, and capacity is max
 * health times the relic's blood_pool stat. The fill ratio picks one of 13 frames stacked
 * vertically in one texture, which is drawn three times larger in the bottom-right corner with the
 * current count centred over it.
 */
package com.ts.somerelics.client.renderer;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.core.ModItems;
import com.ts.somerelics.item.BloodGrailItem;

import it.hurts.sskirillss.relics.utils.EntityUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = Somerelics.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BloodHudRenderer {

    private static final ResourceLocation BLOOD_ICON = ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "textures/gui/blood_icon.png");
    /**
     * A missing key reads as 0 blood.
     */
    private static final String tag_blood = Somerelics.MOD_ID + ":blood";
    private static final int ICON_WIDTH = 9;
    private static final int ICON_HEIGHT = 9;
    /**
     * Thirteen 9-pixel frames stacked vertically, at V offsets 0 to 108, so the texture is 9 by
     * 117.
     */
    private static final int TOTAL_STATES = 13; // 0, 9, 18 ... 108

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.EXPERIENCE_BAR, ResourceLocation.fromNamespaceAndPath(Somerelics.MOD_ID, "blood_indicator"), (guiGraphics, partialTick) -> {
            Minecraft mc = Minecraft.getInstance();
            // Hidden when the GUI is hidden or when the game mode cannot hurt the player.
            if (mc.options.hideGui || !mc.gameMode.canHurtPlayer()) return;

            Player player = mc.player;
            if (player == null || player.isSpectator()) return;

            //尋找血杯裝備
            List<ItemStack> stackList = EntityUtils.findEquippedCurios(player, ModItems.BLOOD_GRAIL.get());
            if (stackList.isEmpty()) return;
            // Only the first matching curio drives the gauge.
            ItemStack stack = stackList.get(0);
            //反查Stat
            Item item = stack.getItem();
            if (!(item instanceof BloodGrailItem relic)) return;

            CompoundTag tag = player.getPersistentData();
            int currentBlood = tag.contains(tag_blood) ? tag.getInt(tag_blood) : 0;
            // E.g. max health 20 and a blood_pool of 0.5 give 10; the cast truncates any fraction.
            int fullBlood = (int) (player.getMaxHealth() * relic.getStatValue(stack,"feast","blood_pool"));
            // At least 1, so the division below never divides by zero.
            fullBlood = Math.max(1, fullBlood);
            // Clamped to 0..1, so overflowing or negative blood still maps to a real frame.
            float ratio = Math.max(0.0F, Math.min(1.0F, (float) currentBlood / fullBlood));
            // E.g. 5 of 10 blood gives 0.5 × 12 = 6, so V is 54.
            int stateIndex = Math.min(TOTAL_STATES - 1, Math.round(ratio * (TOTAL_STATES - 1)));
            int textureV = stateIndex * ICON_HEIGHT;

            int screenWidth = mc.getWindow().getGuiScaledWidth();
            int screenHeight = mc.getWindow().getGuiScaledHeight();
            float scale = 3.0F;
            int margin = 10;
            float scaledIconWidth = ICON_WIDTH * scale;
            float scaledIconHeight = ICON_HEIGHT * scale;
            // The icon is 27 pixels at scale 3 and sits 10 pixels from the right and bottom edges;
            // on a 480-wide screen x is 443.
            float iconX = screenWidth-scaledIconWidth - margin;
            float iconY = screenHeight-scaledIconHeight - margin;

            // Push and pop keep the scaling on the icon only, so the text below is drawn in
            // unscaled screen coordinates.
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(iconX, iconY, 0.0F);
            guiGraphics.pose().scale(scale, scale, 1.0F);
            // The last two arguments give the full texture size (9 by 117), so the 9 by 9 region
            // at textureV becomes one frame.
            guiGraphics.blit(BLOOD_ICON, 0, 0, 0.0F, textureV, ICON_WIDTH, ICON_HEIGHT, ICON_WIDTH, ICON_HEIGHT * TOTAL_STATES);
            guiGraphics.pose().popPose();

            String text = String.valueOf(currentBlood);
            Font font = mc.font;
            float iconCenterX = iconX+ scaledIconWidth / 2;
            float iconCenterY = iconY+ scaledIconHeight / 2;
            float textX = iconCenterX - font.width(text) / 2.0F;
            // 9 is used as the text height for vertical centring on the icon.
            float textY = iconCenterY - 9.0f / 2.0F;
            // White text with a shadow; positions are truncated to whole pixels.
            guiGraphics.drawString(font, text, (int) textX, (int) textY, 0xFFFFFF, true);

        });
    }
}
