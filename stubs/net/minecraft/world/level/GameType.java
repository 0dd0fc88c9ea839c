// Stand-in for part of Minecraft: a player's game mode.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** Survival and adventure both play by survival rules. */
    public boolean isSurvival() {
        return this == SURVIVAL || this == ADVENTURE;
    }
}
