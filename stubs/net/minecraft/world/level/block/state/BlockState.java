// Stand-in for part of Minecraft: a block with the values of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<IntegerProperty, Integer> values;

    public BlockState(Block block, Map<IntegerProperty, Integer> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    public int getValue(IntegerProperty property) {
        Integer value = values.get(property);
        if (value == null) throw new IllegalArgumentException("No property " + property.name() + " on this block");
        return value;
    }

    public BlockState setValue(IntegerProperty property, int value) {
        getValue(property);
        if (value < property.min() || value > property.max())
            throw new IllegalArgumentException(property.name() + " out of range: " + value);
        Map<IntegerProperty, Integer> changed = new HashMap<>(values);
        changed.put(property, value);
        // Each call builds a new object and equals is not overridden, so equal values give unequal
        // states; Minecraft returns one shared instance per combination.
        return new BlockState(block, changed);
    }

    public FluidState getFluidState() {
        return block.fluid;
    }

    public boolean isSolid() {
        return block.solid;
    }
}
