// Stand-in for part of Minecraft: the fluids a block can hold.
package net.minecraft.world.level.material;

public enum Fluids { EMPTY, WATER }
