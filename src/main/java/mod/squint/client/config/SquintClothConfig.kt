/*
 * Builds a Cloth Config screen that edits a copy of the current settings and hands a rebuilt
 * SquintConfig to ConfigManager.save when the user saves. createScreen copies each snapshot value
 * into a local variable. Each entry's save consumer writes its variable, and the saving runnable
 * reads all of them back into a new config. Distance fields are collected into a list so that
 * applyDistanceLimitMode can lock or unlock them together with the extend-entity toggle. That
 * happens once while the screen is built, and again from the callback stored in activeUiSync,
 * which only has an effect while tickActiveUiSync keeps being called.
 */
package mod.squint.client.config

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import me.shedaniel.clothconfig2.api.ConfigBuilder
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry
import me.shedaniel.clothconfig2.gui.entries.IntegerListEntry
import mod.squint.config.AdaptiveFpsConfig
import mod.squint.config.CategoryDistances
import mod.squint.config.ConfigManager
import mod.squint.config.EntityCategoryConcurrentLimits
import mod.squint.config.EntityCategoryDistances
import mod.squint.config.SquintConfig
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

object SquintClothConfig {
    /**
     * A freshly constructed SquintConfig. Its property values supply every entry's
     * reset-to-default value, so defaults here follow the data classes' constructor defaults, not
     * the saved file.
     */
    private val defaults = SquintConfig()
    /**
     * Holds a single callback, so each new config screen's after-init step replaces the previous
     * one. The callback sets this back to null when it finds its screen is no longer the current
     * one.
     */
    private var activeUiSync: Runnable? = null

    /**
     * Re-applies cross-field editability (distance fields / extend entity render distance) when the
     * disable-distance-limit toggle changes while the config screen is open, and deregisters itself
     * once the screen is no longer shown.
     */
    fun tickActiveUiSync() {
        // The safe call makes this a no-op when no screen is registered or after the callback has
        // cleared itself. Each call is one poll of the disable-distance-limit toggle.
        activeUiSync?.run()
    }

    /**
     * Creates a new screen over a single snapshot. Nothing is written to ConfigManager until the
     * user saves, so cancelling leaves the stored config untouched.
     */
    fun createScreen(parent: Screen): Screen {
        // The overrides field is never edited on this screen. It is passed to the saved config
        // straight from this snapshot.
        val current = ConfigManager.snapshot()
        // These locals are captured by the save consumers and the saving runnable. The saved
        // config is built from whatever the consumers last wrote into them, or from the snapshot
        // value for any entry whose consumer did not run.
        var enabled = current.enabled
        var disableDistanceLimit = current.disableDistanceLimit
        var extendEntityRenderDistance = current.extendEntityRenderDistance
        var globalMultiplier = current.globalMultiplier
        var debugOverlay = current.debugOverlay
        var signTextDistance = current.signTextDistance
        var maxConcurrentRenders = current.maxConcurrentRenders

        var signDistance = current.distances.sign
        var hangingSignDistance = current.distances.hangingSign
        var chestDistance = current.distances.chest
        var enderChestDistance = current.distances.enderChest
        var bannerDistance = current.distances.banner
        var skullDistance = current.distances.skull
        var otherDistance = current.distances.other

        var paintingDistance = current.entityDistances.painting
        var itemFrameDistance = current.entityDistances.itemFrame
        var mobDistance = current.entityDistances.mob
        var otherEntityDistance = current.entityDistances.other

        var mobConcurrentLimit = current.entityConcurrentLimits.mob
        var paintingConcurrentLimit = current.entityConcurrentLimits.painting
        var itemFrameConcurrentLimit = current.entityConcurrentLimits.itemFrame
        var otherEntityConcurrentLimit = current.entityConcurrentLimits.other

        var adaptiveEnabled = current.adaptiveFps.enabled
        var adaptiveTargetFps = current.adaptiveFps.targetFps
        var adaptiveReductionPercent = current.adaptiveFps.reductionPercent
        var adaptiveReductionStepInterval = current.adaptiveFps.reductionStepIntervalSeconds
        var adaptiveRecoveryInterval = current.adaptiveFps.recoveryIntervalSeconds
        var adaptiveRecoveryGrace = current.adaptiveFps.recoveryGraceSeconds

        // Entries that are locked while the distance limit is disabled.
        val distanceControlledEntries = mutableListOf<AbstractConfigListEntry<*>>()
        // Declared before the builder so the after-init callback and applyDistanceLimitMode can
        // read the toggle's live, unsaved value. They handle null by falling back to the saved
        // flag.
        var disableDistanceLimitEntry: BooleanListEntry? = null
        var extendEntityEntry: AbstractConfigListEntry<*>? = null

        val builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Component.translatable("config.squint.title"))
            .setSavingRunnable {
                // The adaptive FPS values are clamped again at this point. For example, a
                // targetFps of 300 becomes 240, a reductionPercent of 0 becomes 1, and a
                // recoveryInterval of 2 becomes 5. The other fields are passed through exactly as
                // their consumers stored them.
                ConfigManager.save(
                    SquintConfig(
                        enabled = enabled,
                        disableDistanceLimit = disableDistanceLimit,
                        extendEntityRenderDistance = extendEntityRenderDistance,
                        globalMultiplier = globalMultiplier,
                        debugOverlay = debugOverlay,
                        signTextDistance = signTextDistance,
                        maxConcurrentRenders = maxConcurrentRenders,
                        distances = CategoryDistances(
                            sign = signDistance,
                            hangingSign = hangingSignDistance,
                            chest = chestDistance,
                            enderChest = enderChestDistance,
                            banner = bannerDistance,
                            skull = skullDistance,
                            other = otherDistance,
                        ),
                        entityDistances = EntityCategoryDistances(
                            painting = paintingDistance,
                            itemFrame = itemFrameDistance,
                            mob = mobDistance,
                            other = otherEntityDistance,
                        ),
                        entityConcurrentLimits = EntityCategoryConcurrentLimits(
                            mob = mobConcurrentLimit,
                            painting = paintingConcurrentLimit,
                            itemFrame = itemFrameConcurrentLimit,
                            other = otherEntityConcurrentLimit,
                        ),
                        adaptiveFps = AdaptiveFpsConfig(
                            enabled = adaptiveEnabled,
                            targetFps = adaptiveTargetFps.coerceIn(1, 240),
                            reductionPercent = adaptiveReductionPercent.coerceIn(1, 90),
                            reductionStepIntervalSeconds = adaptiveReductionStepInterval.coerceAtLeast(1),
                            recoveryIntervalSeconds = adaptiveRecoveryInterval.coerceAtLeast(5),
                            recoveryGraceSeconds = adaptiveRecoveryGrace.coerceIn(1, 10),
                        ),
                        overrides = current.overrides,
                    )
                )
            }

        // One entry builder is shared by every category and by the distanceField and limitField
        // helpers.
        val entryBuilder = builder.entryBuilder

        val general = builder.getOrCreateCategory(Component.translatable("config.squint.category.general"))
        general.addEntry(
            entryBuilder.startBooleanToggle(Component.translatable("config.squint.enabled"), enabled)
                .setDefaultValue(defaults.enabled)
                .setSaveConsumer { enabled = it }
                .build()
        )
        // This entry is kept in a variable, not added inline, because its current value decides
        // whether the distance fields and the extend toggle are editable.
        disableDistanceLimitEntry = entryBuilder.startBooleanToggle(
            Component.translatable("config.squint.disableDistanceLimit"),
            disableDistanceLimit,
        ).setDefaultValue(defaults.disableDistanceLimit)
            .setTooltip(Component.translatable("config.squint.disableDistanceLimit.tooltip"))
            .setSaveConsumer { disableDistanceLimit = it }
            .build()
        general.addEntry(disableDistanceLimitEntry)
        // Kept as a reference so applyDistanceLimitMode can lock it along with the distance
        // fields.
        extendEntityEntry = entryBuilder.startBooleanToggle(
            Component.translatable("config.squint.extendEntityRenderDistance"),
            extendEntityRenderDistance,
        ).setDefaultValue(defaults.extendEntityRenderDistance)
            .setTooltip(Component.translatable("config.squint.extendEntityRenderDistance.tooltip"))
            .setSaveConsumer { extendEntityRenderDistance = it }
            .build()
        general.addEntry(extendEntityEntry)
        // The field offers 0 to 16, but the consumer only enforces the lower bound. A stored value
        // above 16 is written as is, while -1 becomes 0.0.
        general.addEntry(
            entryBuilder.startDoubleField(Component.translatable("config.squint.globalMultiplier"), globalMultiplier)
                .setDefaultValue(defaults.globalMultiplier)
                .setMin(0.0)
                .setMax(16.0)
                .setTooltip(Component.translatable("config.squint.globalMultiplier.tooltip"))
                .setSaveConsumer { globalMultiplier = it.toDouble().coerceAtLeast(0.0) }
                .build()
        )
        general.addEntry(
            entryBuilder.startBooleanToggle(Component.translatable("config.squint.debugOverlay"), debugOverlay)
                .setDefaultValue(defaults.debugOverlay)
                .setTooltip(Component.translatable("config.squint.debugOverlay.tooltip"))
                .setSaveConsumer { debugOverlay = it }
                .build()
        )

        // Block-entity and entity concurrency limits share this category and are separated by text
        // descriptions.
        val limitsCategory = builder.getOrCreateCategory(Component.translatable("config.squint.category.limits"))
        limitsCategory.addEntry(entryBuilder.startTextDescription(Component.translatable("config.squint.limits.block_entities")).build())
        // The consumer only clamps negatives, so 10_000 is enforced by the field alone.
        limitsCategory.addEntry(
            entryBuilder.startIntField(Component.translatable("config.squint.maxConcurrentRenders"), maxConcurrentRenders)
                .setDefaultValue(defaults.maxConcurrentRenders)
                .setMin(0)
                .setMax(10_000)
                .setTooltip(Component.translatable("config.squint.maxConcurrentRenders.tooltip"))
                .setSaveConsumer { maxConcurrentRenders = it.coerceAtLeast(0) }
                .build()
        )
        limitsCategory.addEntry(entryBuilder.startTextDescription(Component.translatable("config.squint.limits.entities")).build())
        // Limit fields come from limitField, which does not register them in
        // distanceControlledEntries, so they stay editable when the distance limit is disabled.
        limitsCategory.addEntry(
            limitField(entryBuilder, "mob", defaults.entityConcurrentLimits.mob, mobConcurrentLimit) { mobConcurrentLimit = it }
        )
        limitsCategory.addEntry(
            limitField(entryBuilder, "painting", defaults.entityConcurrentLimits.painting, paintingConcurrentLimit) { paintingConcurrentLimit = it }
        )
        limitsCategory.addEntry(
            limitField(entryBuilder, "item_frame", defaults.entityConcurrentLimits.itemFrame, itemFrameConcurrentLimit) { itemFrameConcurrentLimit = it }
        )
        limitsCategory.addEntry(
            limitField(entryBuilder, "other_entity", defaults.entityConcurrentLimits.other, otherEntityConcurrentLimit) { otherEntityConcurrentLimit = it }
        )

        val categoryDistances = builder.getOrCreateCategory(Component.translatable("config.squint.category.distances"))
        // Each distanceField call adds its entry to distanceControlledEntries as a side effect.
        // Only fields built through that helper are locked.
        categoryDistances.addEntry(distanceField(entryBuilder, "sign", defaults.distances.sign, signDistance, distanceControlledEntries) { signDistance = it })
        categoryDistances.addEntry(distanceField(entryBuilder, "hanging_sign", defaults.distances.hangingSign, hangingSignDistance, distanceControlledEntries) { hangingSignDistance = it })
        // Built directly instead of through distanceField, so sign text distance is not in
        // distanceControlledEntries and stays editable in every mode.
        categoryDistances.addEntry(
            entryBuilder.startIntField(Component.translatable("config.squint.signTextDistance"), signTextDistance)
                .setDefaultValue(defaults.signTextDistance)
                .setMin(0)
                .setMax(512)
                .setTooltip(Component.translatable("config.squint.signTextDistance.tooltip"))
                .setSaveConsumer { signTextDistance = it.coerceAtLeast(0) }
                .build()
        )
        categoryDistances.addEntry(distanceField(entryBuilder, "chest", defaults.distances.chest, chestDistance, distanceControlledEntries) { chestDistance = it })
        categoryDistances.addEntry(distanceField(entryBuilder, "ender_chest", defaults.distances.enderChest, enderChestDistance, distanceControlledEntries) { enderChestDistance = it })
        categoryDistances.addEntry(distanceField(entryBuilder, "banner", defaults.distances.banner, bannerDistance, distanceControlledEntries) { bannerDistance = it })
        categoryDistances.addEntry(distanceField(entryBuilder, "skull", defaults.distances.skull, skullDistance, distanceControlledEntries) { skullDistance = it })
        categoryDistances.addEntry(distanceField(entryBuilder, "other", defaults.distances.other, otherDistance, distanceControlledEntries) { otherDistance = it })

        // Entity distance fields use the same distanceField helper and the same 0 to 512 range as
        // the block-entity fields, so they are locked in the same way.
        val entityDistancesCategory = builder.getOrCreateCategory(Component.translatable("config.squint.category.entity_distances"))
        entityDistancesCategory.addEntry(distanceField(entryBuilder, "painting", defaults.entityDistances.painting, paintingDistance, distanceControlledEntries) { paintingDistance = it })
        entityDistancesCategory.addEntry(distanceField(entryBuilder, "item_frame", defaults.entityDistances.itemFrame, itemFrameDistance, distanceControlledEntries) { itemFrameDistance = it })
        entityDistancesCategory.addEntry(distanceField(entryBuilder, "mob", defaults.entityDistances.mob, mobDistance, distanceControlledEntries) { mobDistance = it })
        entityDistancesCategory.addEntry(distanceField(entryBuilder, "other_entity", defaults.entityDistances.other, otherEntityDistance, distanceControlledEntries) { otherEntityDistance = it })

        val fpsCategory = builder.getOrCreateCategory(Component.translatable("config.squint.category.adaptive_fps"))
        // The adaptive FPS fields clamp in their save consumers and again in the saving runnable,
        // so both places must be kept in step when a range changes.
        fpsCategory.addEntry(
            entryBuilder.startBooleanToggle(Component.translatable("config.squint.adaptiveFps.enabled"), adaptiveEnabled)
                .setDefaultValue(defaults.adaptiveFps.enabled)
                .setTooltip(Component.translatable("config.squint.adaptiveFps.enabled.tooltip"))
                .setSaveConsumer { adaptiveEnabled = it }
                .build()
        )
        fpsCategory.addEntry(
            entryBuilder.startIntField(Component.translatable("config.squint.adaptiveFps.targetFps"), adaptiveTargetFps)
                .setDefaultValue(defaults.adaptiveFps.targetFps)
                .setMin(1)
                .setMax(240)
                .setTooltip(Component.translatable("config.squint.adaptiveFps.targetFps.tooltip"))
                .setSaveConsumer { adaptiveTargetFps = it.coerceIn(1, 240) }
                .build()
        )
        fpsCategory.addEntry(
            entryBuilder.startIntField(Component.translatable("config.squint.adaptiveFps.reductionPercent"), adaptiveReductionPercent)
                .setDefaultValue(defaults.adaptiveFps.reductionPercent)
                .setMin(1)
                .setMax(90)
                .setTooltip(Component.translatable("config.squint.adaptiveFps.reductionPercent.tooltip"))
                .setSaveConsumer { adaptiveReductionPercent = it.coerceIn(1, 90) }
                .build()
        )
        // The field caps this at 60, but neither the consumer nor the saving runnable enforces an
        // upper bound.
        fpsCategory.addEntry(
            entryBuilder.startIntField(Component.translatable("config.squint.adaptiveFps.reductionStepIntervalSeconds"), adaptiveReductionStepInterval)
                .setDefaultValue(defaults.adaptiveFps.reductionStepIntervalSeconds)
                .setMin(1)
                .setMax(60)
                .setTooltip(Component.translatable("config.squint.adaptiveFps.reductionStepIntervalSeconds.tooltip"))
                .setSaveConsumer { adaptiveReductionStepInterval = it.coerceAtLeast(1) }
                .build()
        )
        // The minimum of 5 here matches the coerceAtLeast(5) applied on save.
        fpsCategory.addEntry(
            entryBuilder.startIntField(Component.translatable("config.squint.adaptiveFps.recoveryIntervalSeconds"), adaptiveRecoveryInterval)
                .setDefaultValue(defaults.adaptiveFps.recoveryIntervalSeconds)
                .setMin(5)
                .setMax(600)
                .setTooltip(Component.translatable("config.squint.adaptiveFps.recoveryIntervalSeconds.tooltip"))
                .setSaveConsumer { adaptiveRecoveryInterval = it.coerceAtLeast(5) }
                .build()
        )
        fpsCategory.addEntry(
            entryBuilder.startIntField(Component.translatable("config.squint.adaptiveFps.recoveryGraceSeconds"), adaptiveRecoveryGrace)
                .setDefaultValue(defaults.adaptiveFps.recoveryGraceSeconds)
                .setMin(1)
                .setMax(10)
                .setTooltip(Component.translatable("config.squint.adaptiveFps.recoveryGraceSeconds.tooltip"))
                .setSaveConsumer { adaptiveRecoveryGrace = it.coerceIn(1, 10) }
                .build()
        )

        // This category only shows a hint and has no editable entries. Overrides always come from
        // the snapshot taken above.
        val overrides = builder.getOrCreateCategory(Component.translatable("config.squint.category.overrides"))
        overrides.addEntry(entryBuilder.startTextDescription(Component.translatable("config.squint.overrides.hint")).build())

        // Sets the initial lock state before the screen exists. At this point the toggle's value
        // is still the snapshot value, so a saved true locks every distance field right away.
        applyDistanceLimitMode(disableDistanceLimitEntry, disableDistanceLimit, distanceControlledEntries, extendEntityEntry)

        // The after-init consumer receives the built screen instance. That instance is the
        // identity the tick callback uses to tell whether it is still shown.
        builder.setAfterInitConsumer { configScreen ->
            // The toggle's live value is polled each tick; locks are re-applied only when it changes.
            var lastChunkMode = disableDistanceLimitEntry?.value ?: disableDistanceLimit
            activeUiSync = Runnable {
                // Reference comparison against the screen captured at init. Once the user leaves
                // or opens another screen, the callback clears activeUiSync for good and never
                // reactivates, even if this screen instance is shown again.
                if (Minecraft.getInstance().screen !== configScreen) {
                    activeUiSync = null
                    return@Runnable
                }
                // If no toggle entry exists, this tick is skipped without clearing the callback.
                val current = disableDistanceLimitEntry?.value ?: return@Runnable
                // Example: the user flips the toggle from false to true, so current is true and
                // lastChunkMode is false. The distance fields are locked and lastChunkMode becomes
                // true. Flipping it back reverses this on the next tick.
                if (current != lastChunkMode) {
                    lastChunkMode = current
                    applyDistanceLimitMode(disableDistanceLimitEntry, disableDistanceLimit, distanceControlledEntries, extendEntityEntry)
                }
            }
        }

        // Building the screen runs the after-init consumer only once the screen is initialised, so
        // activeUiSync stays unset until then.
        return builder.build()
    }

    /**
     * Creates a distance integer field and registers it for locking. Each caller's save lambda
     * writes into the matching local variable in createScreen.
     */
    private fun distanceField(
        entryBuilder: ConfigEntryBuilder,
        key: String,
        defaultValue: Int,
        value: Int,
        distanceControlledEntries: MutableList<AbstractConfigListEntry<*>>,
        save: (Int) -> Unit,
    ): AbstractConfigListEntry<*> {
        // The key forms the translation key, so "hanging_sign" becomes
        // "config.squint.distance.hanging_sign". Unlike limitField, no tooltip is set.
        val entry = entryBuilder.startIntField(Component.translatable("config.squint.distance.$key"), value)
            .setDefaultValue(defaultValue)
            .setMin(0)
            .setMax(512)
            .setSaveConsumer { save(it.coerceAtLeast(0)) }
            .build()
        // Registration happens at construction time, so any distance field must be created before
        // the first applyDistanceLimitMode call to be locked from the start.
        distanceControlledEntries.add(entry)
        return entry
    }

    /**
     * Creates a concurrency-limit field with a range of 0 to 10_000. A key such as "item_frame"
     * maps to "config.squint.entity_limit.item_frame", and all limits share one tooltip key.
     */
    private fun limitField(
        entryBuilder: ConfigEntryBuilder,
        key: String,
        defaultValue: Int,
        value: Int,
        save: (Int) -> Unit,
    ): IntegerListEntry {
        // The consumer clamps only negatives, for example -3 becomes 0.
        return entryBuilder.startIntField(Component.translatable("config.squint.entity_limit.$key"), value)
            .setDefaultValue(defaultValue)
            .setMin(0)
            .setMax(10_000)
            .setTooltip(Component.translatable("config.squint.entity_limit.tooltip"))
            .setSaveConsumer { save(it.coerceAtLeast(0)) }
            .build()
    }

    /**
     * Locks the distance fields and the "Extend Entity Render Distance" toggle while the
     * distance limit is disabled, and unlocks them otherwise.
     */
    private fun applyDistanceLimitMode(
        disableDistanceLimitEntry: BooleanListEntry?,
        disableDistanceLimit: Boolean,
        distanceControlledEntries: MutableList<AbstractConfigListEntry<*>>,
        extendEntityEntry: AbstractConfigListEntry<*>?,
    ) {
        // Prefers the toggle's live value over the saved flag, so locking follows unsaved edits.
        // The flag is only used when the entry is null.
        val chunkMode = disableDistanceLimitEntry?.value ?: disableDistanceLimit
        // Example: with chunkMode true, distancesActive is false, so every registered distance
        // field and the extend toggle become read-only. With false, they are all editable again.
        val distancesActive = !chunkMode
        distanceControlledEntries.forEach { it.setEditable(distancesActive) }
        extendEntityEntry?.setEditable(distancesActive)
    }
}
