/*
 * Tuning values for adaptive FPS scaling: target rate, reduction step, recovery timing.
 */
package mod.squint.config

data class AdaptiveFpsConfig(
    val enabled: Boolean = true,
    val targetFps: Int = 60,
    val reductionPercent: Int = 10,
    val reductionStepIntervalSeconds: Int = 1,
    val recoveryIntervalSeconds: Int = 30,
    val recoveryGraceSeconds: Int = 2,
)
