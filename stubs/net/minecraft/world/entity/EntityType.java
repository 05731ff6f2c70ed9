package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's entity types: category, vanilla client tracking range (chunks) and size. */
public class EntityType<T extends Entity> {
    public static final EntityType<Painting> PAINTING = new EntityType<>(Painting::new, MobCategory.MISC, 10, 0.5f, 0.5f);
    public static final EntityType<ItemFrame> ITEM_FRAME = new EntityType<>(ItemFrame::new, MobCategory.MISC, 10, 0.5f, 0.5f);
    /**
     * Glow item frames create a plain ItemFrame here, and zombies and ghasts a plain Entity.
     * Minecraft creates GlowItemFrame, Zombie and Ghast instances instead.
     */
    public static final EntityType<ItemFrame> GLOW_ITEM_FRAME = new EntityType<>(ItemFrame::new, MobCategory.MISC, 10, 0.5f, 0.5f);
    public static final EntityType<Entity> ZOMBIE = new EntityType<>(Entity::new, MobCategory.MONSTER, 8, 0.6f, 1.95f);
    public static final EntityType<Entity> GHAST = new EntityType<>(Entity::new, MobCategory.MONSTER, 10, 4.0f, 4.0f);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final int clientTrackingRange;
    public final float width;
    public final float height;

    public EntityType(EntityFactory<T> factory, MobCategory category, int clientTrackingRange, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.clientTrackingRange = clientTrackingRange;
        this.width = width;
        this.height = height;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
