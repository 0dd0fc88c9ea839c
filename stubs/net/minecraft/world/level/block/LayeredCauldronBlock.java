// Stand-in for part of Minecraft: a cauldron that holds one to three levels of water.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;

public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty LEVEL = new IntegerProperty("level", 1, 3);

    public LayeredCauldronBlock() {
        super(true, FluidState.EMPTY, LEVEL);
    }
}
