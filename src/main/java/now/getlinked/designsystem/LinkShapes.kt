/*
 * The shape scale. xs to lg and card feed Material's shape slots (so they are CornerBasedShape);
 * the named component shapes pick a step of that scale. The four Dp entries are corner radii that
 * callers combine into their own RoundedCornerShape.
 */
package now.getlinked.designsystem

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object LinkShapes {
    val xs: CornerBasedShape = RoundedCornerShape(6.dp)
    val sm: CornerBasedShape = RoundedCornerShape(10.dp)
    val md: CornerBasedShape = RoundedCornerShape(14.dp)
    val lg: CornerBasedShape = RoundedCornerShape(20.dp)
    val xl: CornerBasedShape = RoundedCornerShape(28.dp)
    val card: CornerBasedShape = RoundedCornerShape(24.dp)
    val large: CornerBasedShape = lg
    val pill: CornerBasedShape = RoundedCornerShape(percent = 50)
    val chip: CornerBasedShape = RoundedCornerShape(8.dp)
    val sheet: CornerBasedShape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
    val fab: CornerBasedShape = RoundedCornerShape(16.dp)
    val actionTile: CornerBasedShape = RoundedCornerShape(18.dp)
    val featureTile: CornerBasedShape = RoundedCornerShape(20.dp)
    val deviceBand: CornerBasedShape = RoundedCornerShape(24.dp)
    val deviceHero: CornerBasedShape = RoundedCornerShape(32.dp)

    /** Corner radius of the device hero card. */
    val deviceHeroCorner: Dp = 32.dp
    /** Inner corner radius between neighbouring segments of a group. */
    val groupInner: Dp = 4.dp
    /** Outer corner radius of a segmented list. */
    val segmentOuter: Dp = 20.dp
    /** Corner radius between rows of a segmented list. */
    val segmentInner: Dp = 4.dp
}
