// Stand-in for part of Minecraft: the fluid in a block, and whether it is a source.
package net.minecraft.world.level.material;

public record FluidState(Fluids getType, boolean isSource) {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, false);
}
