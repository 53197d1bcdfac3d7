/*
 * How the extended display is turned: automatic, or a fixed base (portrait or landscape) turned
 * upside down or not.
 */
package now.getlinked.display.domain

import kotlinx.serialization.Serializable

/** A display orientation: [Auto] follows the device; the others fix portrait or landscape. */
@Serializable
enum class DisplayOrientation {
    Auto,
    Portrait,
    Landscape,
    PortraitUpsideDown,
    LandscapeUpsideDown;

    /** The orientation before any upside-down turn. */
    val base: DisplayOrientation
        get() = when (this) {
            PortraitUpsideDown -> Portrait
            LandscapeUpsideDown -> Landscape
            else -> this
        }

    val upsideDown: Boolean get() = this == PortraitUpsideDown || this == LandscapeUpsideDown

    /** The same turn on another base; Auto never turns. */
    fun withBase(base: DisplayOrientation): DisplayOrientation = of(base.base, upsideDown)

    /** This base, turned upside down or not. */
    fun upsideDown(flipped: Boolean): DisplayOrientation = of(base, flipped)

    companion object {
        /** The bases offered, in the order they are shown. */
        val bases: List<DisplayOrientation> = listOf(Auto, Portrait, Landscape)

        private fun of(base: DisplayOrientation, upsideDown: Boolean): DisplayOrientation = when {
            !upsideDown -> base
            base == Portrait -> PortraitUpsideDown
            base == Landscape -> LandscapeUpsideDown
            else -> base
        }
    }
}
