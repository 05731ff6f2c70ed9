/*
 * Holds the live SquintConfig, read from a JSON file in the platform config directory. init picks
 * the path, copying a legacy file over if needed, and loads it. tickFileWatcher then reloads
 * whenever the file's modification time differs from the last recorded one, and save swaps in a
 * new config and writes it. Each load or save resets the FPS scaler.
 */
package mod.squint.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import mod.squint.Constants
import mod.squint.performance.ConcurrentEntityRenderLimiter
import mod.squint.performance.ConcurrentRenderLimiter
import mod.squint.performance.FpsAdaptiveScaler
import mod.squint.platform.Services

object ConfigManager {
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    private const val FILE_NAME = "squint.json"
    private const val LEGACY_FILE_NAME = "dynamic_block_entity_view.json"

    /**
     * Volatile so other threads see each replacement.
     */
    @Volatile
    var config: SquintConfig = SquintConfig()
        private set

    private var lastModified: Long = -1
    private var configPath: Path? = null

    fun init() {
        configPath = resolveConfigPath()
        load(force = true)
    }

    /**
     * Any timestamp difference, newer or older, triggers a reload; does nothing before init or
     * while the file is missing.
     */
    fun tickFileWatcher() {
        val path = configPath ?: return
        if (Files.notExists(path)) return
        val modified = Files.getLastModifiedTime(path).toMillis()
        if (modified != lastModified) {
            load(force = true)
        }
    }

    fun save(newConfig: SquintConfig) {
        val path = configPath ?: Services.PLATFORM.configDirectory.resolve(FILE_NAME).also { configPath = it }
        try {
            val wasEnabled = config.enabled
            // The in-memory config changes before the write, so a failed write is only logged and
            // the new values stay live.
            config = newConfig
            // On save the limiters reset only when going from enabled to disabled.
            if (wasEnabled && !newConfig.enabled) {
                ConcurrentRenderLimiter.reset()
                ConcurrentEntityRenderLimiter.reset()
            }
            FpsAdaptiveScaler.reset("config saved")
            write(path, newConfig)
            Constants.LOG.info("Saved Squint config to $path")
        } catch (e: Exception) {
            Constants.LOG.error("Failed to save config to $path", e)
        }
    }

    /**
     * Copies nested objects and the overrides map so callers can edit the result without changing
     * the live config.
     */
    fun snapshot(): SquintConfig = config.copy(
        distances = config.distances.copy(),
        entityDistances = config.entityDistances.copy(),
        entityConcurrentLimits = config.entityConcurrentLimits.copy(),
        adaptiveFps = config.adaptiveFps.copy(),
        overrides = config.overrides.toMap(),
    )

    private fun load(force: Boolean) {
        val path = configPath ?: Services.PLATFORM.configDirectory.resolve(FILE_NAME).also { configPath = it }
        try {
            if (Files.notExists(path)) {
                write(path, SquintConfig())
            }
            if (!force && Files.exists(path)) {
                val modified = Files.getLastModifiedTime(path).toMillis()
                if (modified == lastModified) return
            }
            // Gson yields null for an empty file, which falls back to defaults; a parse error
            // leaves the previous config in place.
            config = gson.fromJson(Files.readString(path), SquintConfig::class.java) ?: SquintConfig()
            // On load the limiters reset whenever the config is disabled.
            if (!config.enabled) {
                ConcurrentRenderLimiter.reset()
                ConcurrentEntityRenderLimiter.reset()
            }
            FpsAdaptiveScaler.reset("config loaded")
            lastModified = Files.getLastModifiedTime(path).toMillis()
            Constants.LOG.info("Loaded Squint config from $path")
        } catch (e: Exception) {
            Constants.LOG.error("Failed to load config from $path", e)
        }
    }

    private fun write(path: Path, value: SquintConfig) {
        Files.createDirectories(path.parent)
        Files.writeString(path, gson.toJson(value))
        // Recording the time of its own write keeps tickFileWatcher from reloading it.
        lastModified = Files.getLastModifiedTime(path).toMillis()
    }

    private fun resolveConfigPath(): Path {
        val dir = Services.PLATFORM.configDirectory
        val primary = dir.resolve(FILE_NAME)
        val legacy = dir.resolve(LEGACY_FILE_NAME)

        // Copies the legacy file only when no primary exists, falling back to the legacy path if
        // copying fails.
        if (Files.notExists(primary) && Files.exists(legacy)) {
            try {
                Files.copy(legacy, primary, StandardCopyOption.REPLACE_EXISTING)
                Constants.LOG.info("Migrated legacy config from $legacy to $primary")
            } catch (e: Exception) {
                Constants.LOG.warn("Failed to migrate legacy config, using $legacy", e)
                return legacy
            }
        }
        return primary
    }
}
