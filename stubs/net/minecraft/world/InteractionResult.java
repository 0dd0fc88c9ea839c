// Stand-in for part of Minecraft: what an interaction did.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS }
