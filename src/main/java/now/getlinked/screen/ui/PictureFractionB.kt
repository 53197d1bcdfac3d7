/*
 * A second singleton that forwards unchanged to pictureFraction, so it returns the same pair as
 * PictureFractionA.
 */
package now.getlinked.screen.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

internal object PictureFractionB : (Offset, IntSize, Boolean) -> Pair<Float, Float>? {
    override fun invoke(localPointer: Offset, layout: IntSize, pictureInPicture: Boolean) =
        pictureFraction(localPointer, layout, pictureInPicture)
}
