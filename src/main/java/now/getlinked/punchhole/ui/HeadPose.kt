/*
 * The punch-hole head's pose for one frame, and the shared edge of the bottom bar the head keeps
 * clear of.
 */
package now.getlinked.punchhole.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * One frame of the head: its [colour] at [alpha], how far the [ears] are out, how deep it
 * [swell]s, its [spin] in radians, and how far it is [hide]den.
 */
data class HeadPose(
    val colour: Color,
    val alpha: Float,
    val ears: Float,
    val swell: Float,
    val spin: Float,
    val hide: Float,
)

/** The bottom bar's top edge in window pixels; NaN while no bar reports one. */
class BottomBarEdge {
    var top: Float by mutableFloatStateOf(Float.NaN)
}
