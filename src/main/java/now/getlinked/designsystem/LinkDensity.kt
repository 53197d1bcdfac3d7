/*
 * The input-class measures: Touch for a coarse pointer (phones, tablets), Pointer for a fine one
 * (the Mac). LinkTheme provides one of the two presets; components read the heights and row
 * paddings from LinkTheme.density rather than hard-coding them.
 */
package now.getlinked.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Control heights, row measures and the sidebar width for one input class. */
@Immutable
class LinkDensity private constructor(
    /** Height of a regular pill control. */
    val control: Dp,
    /** Height of a compact control (chips, small pills, segmented groups). */
    val smallControl: Dp,
    /** Height of a prominent control (hero actions). */
    val largeControl: Dp,
    /** Minimum height of a list row. */
    val rowMin: Dp,
    val rowPaddingHorizontal: Dp,
    val rowPaddingVertical: Dp,
    /** Width of a window's navigation sidebar. */
    val sidebarWidth: Dp,
    /** Height of the device hero's pill. */
    val heroPill: Dp,
) {
    companion object {
        /** Coarse pointer: every control reaches the 48dp touch target. */
        val Touch = LinkDensity(
            control = 48.dp,
            smallControl = 40.dp,
            largeControl = 56.dp,
            rowMin = 56.dp,
            rowPaddingHorizontal = 16.dp,
            rowPaddingVertical = 12.dp,
            sidebarWidth = 280.dp,
            heroPill = 56.dp,
        )

        /** Fine pointer: desktop-sized controls. */
        val Pointer = LinkDensity(
            control = 32.dp,
            smallControl = 28.dp,
            largeControl = 40.dp,
            rowMin = 40.dp,
            rowPaddingHorizontal = 12.dp,
            rowPaddingVertical = 8.dp,
            sidebarWidth = 220.dp,
            heroPill = 44.dp,
        )
    }
}
