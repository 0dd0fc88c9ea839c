// Stand-in for part of Minecraft's renderer: blending has nothing to do where nothing is rasterised.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}
}
