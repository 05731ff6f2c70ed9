/*
 * Each entry is built at once and wrapped in a single generic FieldBuilder, whereas Cloth Config
 * has a builder for each kind of field.
 */
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.IntegerListEntry;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's entry builder. */
public class ConfigEntryBuilder {
    public FieldBuilder<Boolean, BooleanListEntry> startBooleanToggle(Component name, boolean value) {
        return new FieldBuilder<>(new BooleanListEntry(name, value));
    }

    public FieldBuilder<Integer, IntegerListEntry> startIntField(Component name, int value) {
        return new FieldBuilder<>(new IntegerListEntry(name, value));
    }

    public FieldBuilder<Double, AbstractConfigListEntry<Double>> startDoubleField(Component name, double value) {
        return new FieldBuilder<>(new AbstractConfigListEntry<>(name, value) {});
    }

    public FieldBuilder<Component, AbstractConfigListEntry<Component>> startTextDescription(Component text) {
        return new FieldBuilder<>(new AbstractConfigListEntry<>(text, text) {});
    }
}
