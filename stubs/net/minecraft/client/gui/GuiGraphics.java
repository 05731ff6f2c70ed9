package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's HUD drawing; as the renderer stand-in it writes each string to standard output and keeps it. */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add(text.getString());
        System.out.println(text.getString());
    }
}
