// Stand-in for part of Minecraft: the client's state that the HUD reads.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class Minecraft {
    public static final class Options {
        public boolean hideGui;
    }

    public static final class GameMode {
        private final GameType playerMode;

        public GameMode(GameType playerMode) {
            this.playerMode = playerMode;
        }

        public GameType getPlayerMode() {
            return playerMode;
        }
    }

    public static final class Window {
        private int width = 854, height = 480, guiScale = 2;

        public void setSize(int width, int height, int guiScale) {
            this.width = width;
            this.height = height;
            this.guiScale = guiScale;
        }

        public int getGuiScaledWidth() { return (width + guiScale - 1) / guiScale; }
        public int getGuiScaledHeight() { return (height + guiScale - 1) / guiScale; }
    }

    /**
     * Exists as soon as the class loads here, unlike the game, which sets its instance when the
     * client starts.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public GameMode gameMode;
    public final Options options = new Options();
    private final Window window = new Window();

    public static Minecraft getInstance() { return INSTANCE; }
    public Window getWindow() { return window; }
}
