// Stand-in for part of Minecraft: a kind of block; its properties start at their lowest value.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;

public class Block {
    public static final int UPDATE_ALL = 3;

    public final boolean solid;
    public final FluidState fluid;
    private final BlockState defaultState;

    /**
     * Solidity and fluid are fixed for the whole block here, while in Minecraft each block state
     * reports its own.
     */
    public Block(boolean solid, FluidState fluid, IntegerProperty... properties) {
        this.solid = solid;
        this.fluid = fluid;
        Map<IntegerProperty, Integer> values = new HashMap<>();
        for (IntegerProperty p : properties) values.put(p, p.min());
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
