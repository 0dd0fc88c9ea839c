// Stand-in for part of Minecraft: the sounds that the mod plays.
package net.minecraft.sounds;

public enum SoundEvents { GENERIC_DRINK, BUCKET_EMPTY, BOTTLE_FILL }
