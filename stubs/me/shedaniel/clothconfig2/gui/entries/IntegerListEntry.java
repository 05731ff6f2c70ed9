package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's IntegerListEntry. */
public class IntegerListEntry extends AbstractConfigListEntry<Integer> {
    public IntegerListEntry(Component fieldName, Integer value) {
        super(fieldName, value);
    }
}
