package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's physical sides (the loader is served by no reachable registry). */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER,
}
