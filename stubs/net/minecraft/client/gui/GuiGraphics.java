// Stand-in for part of Minecraft: records each textured draw instead of rasterising it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** One blit: the texture, where it went, and whether the texture ships on the classpath. */
    public record Draw(ResourceLocation texture, int x, int y, int width, int height, boolean found) {}

    public final List<Draw> draws = new ArrayList<>();

    /** Tints the draws that follow; nothing is rasterised here. */
    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        boolean found = GuiGraphics.class.getClassLoader()
                .getResource("assets/" + texture.namespace() + "/" + texture.path()) != null;
        if (!found) System.err.println("Missing texture " + texture);
        draws.add(new Draw(texture, x, y, width, height, found));
    }
}
