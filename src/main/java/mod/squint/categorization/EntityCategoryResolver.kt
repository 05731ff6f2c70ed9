/*
 * Sorts entity types into categories. Paintings and both item frame types are matched by exact
 * type, the listed spawn categories become MOB, and everything else becomes OTHER.
 */
package mod.squint.categorization

import mod.squint.config.EntityCategory

import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.entity.decoration.ItemFrame
import net.minecraft.world.entity.decoration.Painting

object EntityCategoryResolver {
    fun resolve(entity: Entity): EntityCategory = resolve(entity.type)

    fun resolve(type: EntityType<*>): EntityCategory = when {
        type == EntityType.PAINTING -> EntityCategory.PAINTING
        type == EntityType.ITEM_FRAME || type == EntityType.GLOW_ITEM_FRAME -> EntityCategory.ITEM_FRAME
        // Only the type's MobCategory decides MOB, so categories not listed here, such as MISC,
        // yield OTHER.
        type.category.let {
            it == MobCategory.MONSTER ||
                it == MobCategory.CREATURE ||
                it == MobCategory.AMBIENT ||
                it == MobCategory.AXOLOTLS ||
                it == MobCategory.UNDERGROUND_WATER_CREATURE ||
                it == MobCategory.WATER_CREATURE ||
                it == MobCategory.WATER_AMBIENT
        } -> EntityCategory.MOB
        else -> EntityCategory.OTHER
    }

    /**
     * Checks the entity's class rather than its type, so any subclass of Painting or ItemFrame
     * counts.
     */
    fun isFlatDecoration(entity: Entity): Boolean =
        entity is Painting || entity is ItemFrame
}
