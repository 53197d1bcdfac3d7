/*
 * Reads a one-finger pull down from the top edge of the viewer: a touch that starts in the edge
 * band is held back while it moves down; pulling far enough opens the bars on release. A second
 * finger or a sideways move hands the held touches on.
 */
package now.getlinked.display.domain

import kotlin.math.abs

/** The top-edge pull gesture, fed one touch at a time in the viewer's coordinates. */
class TopEdgePull(
    private val band: Float = 32f,
    private val distance: Float = 120f,
) {
    /** What the gesture makes of one touch. */
    sealed interface Step {
        /** Keep the touch back; it may be a pull. */
        data object Hold : Step

        /** Not a pull: drop what was held and pass the touch on. */
        data object Pass : Step

        /** Not a pull after all: hand on what was held. */
        data object Forward : Step

        /** A pull in progress, 0 to 1. */
        data class Pull(val progress: Float) : Step

        /** The pull ended; [open] when it went far enough. */
        data class Release(val open: Boolean) : Step
    }

    private var startX = 0f
    private var startY = 0f
    private var pulling = false
    private var progress = 0f

    fun down(x: Float, y: Float): Step {
        pulling = y <= band
        startX = x
        startY = y
        progress = 0f
        return if (pulling) Step.Hold else Step.Pass
    }

    fun move(x: Float, y: Float): Step {
        if (!pulling) return Step.Pass
        val dy = y - startY
        // A move more sideways than down is not a pull.
        if (abs(x - startX) > maxOf(dy, band)) {
            pulling = false
            return Step.Forward
        }
        progress = (dy / distance).coerceIn(0f, 1f)
        return Step.Pull(progress)
    }

    fun up(): Step {
        if (!pulling) return Step.Pass
        pulling = false
        return Step.Release(open = progress >= 1f)
    }

    fun otherFinger(): Step {
        if (!pulling) return Step.Pass
        pulling = false
        return Step.Forward
    }

    fun cancel(): Step {
        if (!pulling) return Step.Pass
        pulling = false
        return Step.Release(open = false)
    }
}
