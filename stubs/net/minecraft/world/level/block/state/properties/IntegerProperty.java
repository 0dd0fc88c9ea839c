// Stand-in for part of Minecraft: a block state property with a range of whole numbers.
package net.minecraft.world.level.block.state.properties;

public record IntegerProperty(String name, int min, int max) {
}
