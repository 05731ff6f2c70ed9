package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft's screen. */
public class Screen {
    /** Called when {@code Minecraft.setScreen} shows the screen. */
    public void init() {
    }
}
