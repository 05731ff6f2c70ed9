/*
 * Builds the screen from categories and callbacks alone. The title and parent are stored but never
 * handed to that screen, unlike Cloth Config, whose screen shows the title and returns to the
 * parent.
 */
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's screen builder. */
public class ConfigBuilder {
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private Screen parentScreen;
    private Component title;
    private Runnable savingRunnable = () -> {};
    private Consumer<Screen> afterInitConsumer = screen -> {};

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(Screen parentScreen) {
        this.parentScreen = parentScreen;
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigBuilder setAfterInitConsumer(Consumer<Screen> afterInitConsumer) {
        this.afterInitConsumer = afterInitConsumer;
        return this;
    }

    public ConfigEntryBuilder getEntryBuilder() {
        return entryBuilder;
    }

    public ConfigCategory getOrCreateCategory(Component name) {
        return categories.computeIfAbsent(name.getString(), key -> new ConfigCategory(name));
    }

    public Screen build() {
        return new ClothConfigScreen(categories.values(), savingRunnable, afterInitConsumer);
    }
}
