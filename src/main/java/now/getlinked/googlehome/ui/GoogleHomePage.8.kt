/*
 * Builds the Google Home sheet's previews across screen types and supplies two helpers for the
 * device list: a glow overlay and a per-device row chooser. Each preview calls SheetOn with a
 * PreviewScreen, sometimes passing the Linked or WithShared state and sometimes wrapping it in
 * Free. googleHomeDeviceEntry sends camera devices to CameraRow and all others to DeviceRow. It
 * turns the list-level onShow(id, shown) callback into a per-row callback bound to that device's
 * id.
 */
package now.getlinked.googlehome.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

// Declared elsewhere in this file:
//   private val Linked: GoogleHomeUiState
//   private val WithShared: GoogleHomeUiState
//   @Composable fun CameraRow(device: GoogleHomeDevice, shape: Shape, needsPro: Boolean, paywall: () -> Unit, onShow: (Boolean) -> Unit)
//   @Composable fun DeviceRow(device: GoogleHomeDevice, shape: Shape, locked: Boolean, onShow: (Boolean) -> Unit)
//   @Composable fun Free(content: @Composable () -> Unit)
//   @Composable fun SheetOn(screen: PreviewScreen, state: GoogleHomeUiState = ...)

@Preview
@Composable
private fun GoogleHomeSheetOnPhoneLandscapePreview() {
    // Only this preview uses the Linked state; the ones below that pass no state fall back to
    // SheetOn's default.
    SheetOn(PreviewScreen.PhoneLandscape, Linked)
}

@Preview
@Composable
private fun GoogleHomeSheetOnDevicePortraitPreview() {
    SheetOn(PreviewScreen.DevicePortrait)
}

@Preview
@Composable
private fun GoogleHomeSheetOnDevicePreview() {
    SheetOn(PreviewScreen.Device)
}

@Preview
@Composable
private fun GoogleHomeSheetOnTvPreview() {
    SheetOn(PreviewScreen.Tv)
}

@Preview
@Composable
private fun GoogleHomeSheetSharedFreeOnSmallPhonePreview() {
    Free { SheetOn(PreviewScreen.SmallPhone, WithShared) }
}

@Preview
@Composable
private fun GoogleHomeSheetSharedFreeOnFoldCoverPreview() {
    Free { SheetOn(PreviewScreen.FoldCover, WithShared) }
}

@Preview
@Composable
private fun GoogleHomeSheetSharedOnPhoneLandscapePreview() {
    // This is the only WithShared preview rendered without the Free wrapper.
    SheetOn(PreviewScreen.PhoneLandscape, WithShared)
}

@Preview
@Composable
private fun GoogleHomeSheetSharedFreeOnDevicePreview() {
    Free { SheetOn(PreviewScreen.Device, WithShared) }
}

@Preview
@Composable
private fun GoogleHomeSheetSharedFreeOnTvPreview() {
    Free { SheetOn(PreviewScreen.Tv, WithShared) }
}

// Draws the segment row's content, then a tinted fill and ring whose opacity follows the glow animation.
private fun ContentDrawScope.drawGlow(
    glow: Animatable<Float, AnimationVector1D>,
    shape: Shape,
    tint: Color,
    ring: Dp,
) {
    // The content is drawn first, so the tint and ring paint over it rather than under it.
    drawContent()
    val alpha = glow.value
    // At rest (value 0) no outline is built or drawn.
    if (alpha > 0f) {
        val outline = shape.createOutline(size, layoutDirection, this)
        // The fill stays faint relative to the ring: a glow value of 0.5 gives fill alpha 0.08 and
        // ring alpha 0.5.
        drawOutline(outline, tint.copy(alpha = 0.16f * alpha))
        drawOutline(outline, tint.copy(alpha = alpha), style = Stroke(ring.toPx()))
    }
}
