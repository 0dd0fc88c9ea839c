// Stand-in for part of Minecraft: the key of a value that an item stack carries.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
