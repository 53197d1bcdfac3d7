/*
 * Overlays the remote screen with a mac pointer that follows the cursor. The pointer art is
 * decoded once per shape id and sized from the shape's point dimensions times the dp covered by
 * one screen point; without usable art it falls back to a drawn arrow. The cursor is mapped
 * through the zoom into view fractions, and that mapping is passed as a lambda to the offset and
 * graphics layer helpers.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import now.getlinked.designsystem.LinkSizes
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.PointerShape
import org.jetbrains.compose.resources.decodeToImageBitmap

// Draws a mac pointer over a remote screen at the cursor position, scaled to the room.
@Suppress("DEPRECATION")
@Composable
internal fun MacPointerLayer(
    cursor: () -> Pair<Float, Float>?,
    shape: PointerShape?,
    zoom: PictureZoom,
    roomWidth: Dp,
    roomHeight: Dp,
    pointWidth: Int,
    tag: String = "e2e:remote.pointer",
) {
    // The real shape decodes each image at most once (keyed by its id); the fallback has none.
    val bitmap = remember(shape?.id) { shape?.let { runCatching { it.png.decodeToImageBitmap() }.getOrNull() } }
    val img = bitmap
    // Dp per screen point is the shown part of the room width divided by the screen's point width;
    // 400dp at shownWidth 0.5 over 1000 points gives 0.2dp. It stays null when pointWidth is zero
    // or negative, so there is no division by zero.
    val perPoint = if (pointWidth > 0) roomWidth * zoom.shownWidth / pointWidth.toFloat() else null
    // Real art needs its real size and its decoded bitmap; otherwise fall back to the drawn arrow.
    val real = shape?.takeIf { img != null && perPoint != null }
    // A 20 by 30 point shape at 0.2dp per point draws at 4 by 6 dp. The !! cannot fail, since real
    // is only non-null when perPoint is. Otherwise macPointerSize is used, then the fixed arrow
    // size.
    val ptrSize =
        real?.let { DpSize(perPoint!! * it.width, perPoint * it.height) }
            ?: macPointerSize(roomWidth * zoom.shownWidth, pointWidth) ?: LinkSizes.pointerArrow

    // Where the pointer draws, as a fraction of the view: through the zoom-to-view mapping,
    // or null when it sits off the picture.
    val placed = {
        cursor()?.let { (sx, sy) -> zoom.toView(sx, sy) }?.takeIf { (fx, fy) -> fx in 0f..1f && fy in 0f..1f }
    }
    // Because placed stays a lambda that runs inside the offset and graphicsLayer blocks, the
    // cursor is read there rather than while composing.
    val pointer =
        Modifier
            .size(ptrSize)
            .offset { macPointerOffset(placed = placed, drawn = real, perPoint = perPoint, roomWidth = roomWidth, roomHeight = roomHeight, density = this) }
            .testTag(tag)
            .semantics { macPointerSemantics(shape = shape, receiver = this) }
            .graphicsLayer { macPointerGraphics(placed = placed, layer = this) }

    Box(modifier = pointer, contentAlignment = Alignment.TopStart) {
        // Checking img as well lets it be passed to Image as a non-null bitmap.
        if (real != null && img != null) {
            Image(bitmap = img, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
        } else {
            // The fallback arrow is drawn black with a white outline at the same ptrSize.
            MacPointer(fill = Color.Black, outline = Color.White, size = ptrSize)
        }
    }
}
