// Stand-in for part of Minecraft: the potions a bottle can hold.
package net.minecraft.world.item.alchemy;

public enum Potions {
    WATER, AWKWARD;

    public boolean is(Potions potion) {
        return this == potion;
    }
}
