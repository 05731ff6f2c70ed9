package net.minecraft.resources;

/** Stand-in for Minecraft's namespaced id. */
public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation withDefaultNamespace(String path) {
        // Nothing checks the id's characters here, unlike Minecraft, which throws on invalid ones.
        return new ResourceLocation("minecraft", path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
