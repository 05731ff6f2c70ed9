package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Stand-in for NeoForge's game event bus, a real bus; a new client start may put a new one here. */
public final class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
