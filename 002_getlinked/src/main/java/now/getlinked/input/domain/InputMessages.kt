/*
 * The pointer-crossing messages: a pointer entering a device at one of its edges.
 */
package now.getlinked.input.domain

import kotlinx.serialization.Serializable

/** Input control messages. */
object InputMessages {

    /**
     * The pointer crossing into a device through [edge], [at] a fraction along it. [mirror] marks
     * an entry from a mirror window rather than a neighbouring screen, [touch] an entry for touch
     * strokes.
     */
    @Serializable
    data class Crossing(
        val edge: ScreenEdge,
        val at: Double,
        val mirror: Boolean = false,
        val touch: Boolean = false,
    ) {
        constructor(edge: ScreenEdge, at: Float, mirror: Boolean, touch: Boolean = false) :
            this(edge, at.toDouble(), mirror, touch)
    }
}
