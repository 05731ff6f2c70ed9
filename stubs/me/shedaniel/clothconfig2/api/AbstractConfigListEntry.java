package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's config entry (the library is served by no reachable registry): its value, lock and save consumer. */
public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private T value;
    private boolean editable = true;
    T defaultValue;
    T min;
    T max;
    Component[] tooltip = {};
    Consumer<T> saveConsumer = value -> {};

    protected AbstractConfigListEntry(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public Component[] getTooltip() {
        return tooltip;
    }

    public T getValue() {
        return value;
    }

    /** What the user enters. */
    public void setValue(T value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void save() {
        saveConsumer.accept(value);
    }
}
