/*
 * Sets values on one entry created beforehand, and build returns that same entry, whereas Cloth
 * Config creates the entry in build.
 */
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's field builders: they set up one entry. */
public class FieldBuilder<T, E extends AbstractConfigListEntry<T>> {
    private final E entry;

    FieldBuilder(E entry) {
        this.entry = entry;
    }

    public FieldBuilder<T, E> setDefaultValue(T value) {
        entry.defaultValue = value;
        return this;
    }

    public FieldBuilder<T, E> setMin(T min) {
        entry.min = min;
        return this;
    }

    public FieldBuilder<T, E> setMax(T max) {
        entry.max = max;
        return this;
    }

    public FieldBuilder<T, E> setTooltip(Component... tooltip) {
        entry.tooltip = tooltip;
        return this;
    }

    public FieldBuilder<T, E> setSaveConsumer(Consumer<T> saveConsumer) {
        entry.saveConsumer = saveConsumer;
        return this;
    }

    public E build() {
        return entry;
    }
}
