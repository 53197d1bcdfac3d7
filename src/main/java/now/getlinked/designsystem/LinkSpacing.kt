/*
 * The spacing scale: a 4dp grid, named by multiples of 4 (s1 = 4dp, s2_5 = 10dp, s10 = 40dp).
 * An underscore stands for the decimal point. LinkTheme provides this same object.
 */
package now.getlinked.designsystem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object LinkSpacing {
    val s0_5: Dp = 2.dp
    val s1: Dp = 4.dp
    val s1_5: Dp = 6.dp
    val s2: Dp = 8.dp
    val s2_5: Dp = 10.dp
    val s3: Dp = 12.dp
    val s3_5: Dp = 14.dp
    val s4: Dp = 16.dp
    val s4_5: Dp = 18.dp
    val s5: Dp = 20.dp
    val s6: Dp = 24.dp
    val s8: Dp = 32.dp
    val s10: Dp = 40.dp

    /** Gap between the action tiles of a device page. */
    val tileGap: Dp = s2
    /** Gap between the sale chips of the store sheet. */
    val saleChipRow: Dp = s2
    /** Side margin of a phone page. */
    val pageEdge: Dp = s4
    /** Gap between the stacked cards of a phone page. */
    val stackGap: Dp = s3
    /** Room kept clear above the phone's navigation bar. */
    val navClearance: Dp = s6

    /** The scale itself, for callers that hold it as a value. */
    val default: LinkSpacing get() = this
}
