// Stand-in for part of Minecraft: the items that the mod and its scenes use.
package net.minecraft.world.item;

public enum Items {
    AIR, POTION, WATER_BUCKET, BUCKET, MELON_SLICE, SWEET_BERRIES, BEETROOT_SOUP, COOKIE, BREAD, PUFFERFISH
}
