/*
 * init here only runs the after-init consumer, whereas Cloth Config's screen also lays out its
 * tabs and widgets.
 */
package me.shedaniel.clothconfig2.gui;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Cloth Config's config screen: its categories, and Save, which saves every entry and then runs the saving runnable. */
public class ClothConfigScreen extends Screen {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final Consumer<Screen> afterInitConsumer;

    public ClothConfigScreen(Collection<ConfigCategory> categories, Runnable savingRunnable, Consumer<Screen> afterInitConsumer) {
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
        this.afterInitConsumer = afterInitConsumer;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    @Override
    public void init() {
        afterInitConsumer.accept(this);
    }

    public void saveAll() {
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(AbstractConfigListEntry::save);
        }
        savingRunnable.run();
    }
}
