/*
 * Holds shared opacity factors between 0 and 1. Disabled, Veil and ArtMuted each hold 0.45
 * independently.
 */
package now.getlinked.designsystem

/** Alpha multipliers for the translucent materials across the app. */
object LinkAlpha {
    const val Disabled = 0.45f
    const val Veil = 0.45f
    const val Away = 0.7f
    const val OutOfReach = 0.6f
    const val Halo = 0.25f
    const val Tint = 0.1f    // faintest translucent wash
    const val ArtMuted = 0.45f
}
