/*
 * Exposes pictureFraction as a singleton function object, passing pointer, layout size and
 * picture-in-picture flag straight through.
 */
package now.getlinked.screen.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

internal object PictureFractionA : (Offset, IntSize, Boolean) -> Pair<Float, Float>? {
    override fun invoke(localPointer: Offset, layout: IntSize, pictureInPicture: Boolean) =
        pictureFraction(localPointer, layout, pictureInPicture)
}
