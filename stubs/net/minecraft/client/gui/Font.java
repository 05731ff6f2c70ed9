package net.minecraft.client.gui;

/** Stand-in for Minecraft's font. */
public class Font {
    public final int lineHeight = 9;
}
