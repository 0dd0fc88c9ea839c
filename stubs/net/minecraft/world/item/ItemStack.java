// Stand-in for part of Minecraft: an item with its components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Items item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Items item) {
        this.item = item;
    }

    public boolean is(Items item) {
        return this.item == item;
    }

    /**
     * Only air counts as empty in this stub; Minecraft also treats a stack whose count is zero or
     * less as empty.
     */
    public boolean isEmpty() {
        return item == Items.AIR;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @Override
    public String toString() {
        return item.name().toLowerCase();
    }
}
