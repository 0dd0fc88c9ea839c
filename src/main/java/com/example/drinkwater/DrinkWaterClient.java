/*
 * Draws a client-side thirst bar of droplets above the hunger row after each GUI render, plus a
 * blinking single droplet after thirst damage. Each frame it reads Thirst.clientThirst, scales it
 * to at most nine droplets, and hides the bar while the player is underwater and for three seconds
 * after surfacing, using two static fields. startThirstDamageFlash only sets a deadline that the
 * render handler compares against the clock. That field is volatile, so a deadline written from
 * another thread is visible to the render thread. Nothing is drawn outside survival and adventure
 * modes.
 */
package com.example.drinkwater;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = DrinkWater.MODID, value = Dist.CLIENT)
public final class DrinkWaterClient {
    // Texture rendered via blit so UVs match PNG dimensions
    private static final ResourceLocation THIRST_ICON = ResourceLocation.fromNamespaceAndPath(DrinkWater.MODID, "textures/gui/thirst_droplet.png");
    /**
     * Icon size equals texture size, so each blit draws the whole 9×9 image once, unscaled.
     */
    private static final int TEX_W = 9, TEX_H = 9;
    private static final int ICON_W = 9, ICON_H = 9;
    /**
     * A full bar is nine droplets, so at ICON_W 9 it spans 81 pixels leftward from the right edge.
     */
    private static final int MAX_DROPS = 9;

    private static boolean wasUnderwater = false;
    /**
     * Deadline before which the bar stays hidden after surfacing; only consulted while
     * wasUnderwater is true.
     */
    private static long showThirstAtMs = 0L;
    private static volatile long thirstDamageFlashUntilMs = 0L;

    // Starts a one-second flash of the thirst icon
    public static void startThirstDamageFlash() {
        thirstDamageFlashUntilMs = System.currentTimeMillis() + 1000L;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        if (mc.gameMode == null) return;

        // Hide UI in Creative or Spectator
        var mode = mc.gameMode.getPlayerMode();
        boolean showHUD = mode.isSurvival() || mode == GameType.ADVENTURE;
        if (!showHUD) return;

        GuiGraphics g = e.getGuiGraphics();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        long now = System.currentTimeMillis();
        boolean underwaterNow = mc.player.isUnderWater();
        if (underwaterNow) {
            wasUnderwater = true;
            // Every underwater frame pushes the deadline forward, so the bar returns three seconds
            // after the last underwater frame, not after the first.
            showThirstAtMs = now + 3_000L;
        }

        // The right edge sits 91 pixels right of screen centre, and the bar sits one 10-pixel row
        // above yHunger.
        int right = sw / 2 + 91;
        int yHunger = sh - 39;
        int yThirst = yHunger - 10;

        boolean hideThirstBar = underwaterNow || (wasUnderwater && now < showThirstAtMs);

        if (!hideThirstBar) {
            // Clearing the flag means later frames skip the deadline test until the next dive.
            wasUnderwater = false;

            int t = Thirst.clientThirst;

            // Float division keeps fractions; for example, if MAX_THIRST is 20 and thirst is 13,
            // 0.65 × 9 = 5.85 rounds to 6 droplets.
            float percent = (float) t / Thirst.MAX_THIRST;  // 0..1
            percent = Math.max(0f, Math.min(1f, percent));  // clamp
            int dropsToDraw = Math.round(percent * MAX_DROPS); // 0..9
            dropsToDraw = Math.max(0, Math.min(MAX_DROPS, dropsToDraw));

            // Draw exactly what we computed
            RenderSystem.enableBlend();
            // Resets the tint to opaque white so a colour left by earlier drawing does not tint
            // the icons.
            g.setColor(1f, 1f, 1f, 1f);
            for (int i = 0; i < dropsToDraw; i++) {
                // Drop i spans [right-(i+1)*ICON_W, right-i*ICON_W), so the first drop ends
                // exactly at right.
                int x = right - (i + 1) * ICON_W;
                g.blit(THIRST_ICON, x, yThirst, 0, 0, ICON_W, ICON_H, TEX_W, TEX_H);
            }
            RenderSystem.disableBlend();
        }

        // Flash the thirst icon after thirst damage
        if (now < thirstDamageFlashUntilMs) {
            // Time is cut into 200 ms phases and the icon shows on even ones, so a one-second
            // flash blinks on and off a few times.
            boolean visibleThisFrame = ((now / 200L) % 2L) == 0L;
            if (visibleThisFrame) {
                RenderSystem.enableBlend();
                g.setColor(1f, 1f, 1f, 1f);
                int centerX = sw / 2;
                int y = yHunger - 20;
                // ICON_W / 2 is 4 in integer math, so the icon spans centerX-4 to centerX+5, one
                // row above the thirst bar.
                int x = centerX - ICON_W / 2;
                g.blit(THIRST_ICON, x, y, 0, 0, ICON_W, ICON_H, TEX_W, TEX_H);
                RenderSystem.disableBlend();
            }
        }
    }
}
