// Stand-in for part of Minecraft: a named-tag compound of ints and nested compounds.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Integer i ? i : 0;
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    /** The stored compound, or a new one that is not attached to this tag. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public void put(String key, CompoundTag tag) {
        tags.put(key, tag);
    }
}
