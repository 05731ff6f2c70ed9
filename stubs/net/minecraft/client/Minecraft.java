package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;

/** Stand-in for Minecraft's client (the game is served by no reachable registry); the host's side sets its state. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public Screen screen;
    private int fps;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /** Shows a screen (null: back to the game) and initialises it. */
    public void setScreen(Screen screen) {
        // Unlike Minecraft, the replaced screen gets no removed() call here.
        this.screen = screen;
        if (screen != null) {
            screen.init();
        }
    }
}
