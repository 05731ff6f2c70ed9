/*
 * Holds the mod identifier and a logger named after it.
 */
package mod.squint

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Constants {
    const val MOD_ID = "squint"
    val LOG: Logger = LoggerFactory.getLogger(MOD_ID)
}
