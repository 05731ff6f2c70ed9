package net.minecraft.client;

/** Stand-in for Minecraft's video options. */
public class Options {
    public boolean hideGui;
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    /** Render distance in chunks. */
    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }
}
