// Stand-in for part of Minecraft: the blocks that the mod and its scenes use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = new Block(false, FluidState.EMPTY);
    public static final Block STONE = new Block(true, FluidState.EMPTY);
    public static final Block WATER = new Block(false, new FluidState(Fluids.WATER, true));
    public static final Block CAULDRON = new Block(true, FluidState.EMPTY);
    public static final Block WATER_CAULDRON = new LayeredCauldronBlock();
}
