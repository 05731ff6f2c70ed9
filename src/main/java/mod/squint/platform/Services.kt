/*
 * Holds one platform helper supplied through register; reading PLATFORM before that throws
 * IllegalStateException, so registration must come first.
 */
package mod.squint.platform

import mod.squint.Constants

object Services {
    private var platform: IPlatformHelper? = null

    val PLATFORM: IPlatformHelper
        get() = platform ?: error("Platform helper is not registered")

    fun register(helper: IPlatformHelper) {
        // A later call replaces any helper registered earlier.
        platform = helper
        Constants.LOG.info("Registered platform helper for ${helper.platformName}")
    }
}
