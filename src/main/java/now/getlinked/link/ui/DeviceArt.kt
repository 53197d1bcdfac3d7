/*
 * Renders device illustrations: DeviceArt delegates to IosArt when IosFamily matches the model and
 * form, otherwise draws a form-specific vector on a Canvas locked to ART_RATIO, placing boxes and
 * screens at fractional positions.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_foldable
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.IosFamily
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.ui.tooling.preview.Preview

// 13:10
private const val ART_RATIO = 1.3f

/** A device illustration: the iOS bezel art keyed on [model], else the form-based Mac vector, drawn as large as fits in [modifier]'s bounds, centred in them. */
@Composable
fun DeviceArt(kind: DeviceForm, modifier: Modifier = Modifier, model: String? = null) {
    val art = artColors()
    val family = IosFamily.of(model, kind)
    // A non-null family returns early, so the Canvas below is never composed for iOS models.
    if (family != null) {
        IosArt(family, modifier)
        return
    }
    // Remembered on kind and art so the draw lambda is rebuilt only when either changes, not on
    // every recomposition.
    val onDraw: DrawScope.() -> Unit = remember(kind, art) {
        {
            when (kind) {
                DeviceForm.SmallPhone -> drawPhone(art, 0.345f, 0.655f, 0.080f, 0.920f)
                DeviceForm.LargePhone -> drawPhone(art, 0.315f, 0.685f, 0.020f, 0.980f)
                DeviceForm.IPhone, DeviceForm.IPad -> Unit // iOS art is drawn by IosArt above
                DeviceForm.Foldable -> drawFoldable(this, art)
                DeviceForm.Tablet -> drawTablet(this, art)
                DeviceForm.Tv -> drawTv(this, art)
            }
        }
    }
    // Width over height is 1.3, so a 260-pixel-wide canvas is 200 pixels tall.
    Canvas(modifier.wrapContentSize().aspectRatio(ART_RATIO).testTag("mac-art"), onDraw)
}

fun DrawScope.drawPhone(
    art: ArtColors,
    x0: Float,
    x1: Float,
    y0: Float,
    y1: Float,
) {
    box(art.body, x0, y0, x1, y1, corner = 0.05f)
    val inset = 0.018f
    // Scaled by width over height so the vertical gap equals the horizontal one in pixels; at 1.3
    // that is about 0.0234 of the height.
    val screenY = inset * size.width / size.height
    screen(art, x0 + inset, y0 + screenY, x1 - inset, y1 - screenY)
    // Sensor pill near the top of the screen
    val sensorY = 0.024f * size.width / size.height
    // Centred on the midline and square in pixels; for SmallPhone its top sits at 0.08 + 0.0234 ×
    // 2.2 ≈ 0.131.
    box(art.body, (x0 + x1) / 2 - 0.012f, y0 + screenY * 2.2f, (x0 + x1) / 2 + 0.012f, y0 + screenY * 2.2f + sensorY, corner = 0.012f)
}

private fun drawFoldable(scope: DrawScope, art: ArtColors) = with(scope) {
    box(art.body, 0.200f, 0.060f, 0.800f, 0.940f, corner = 0.045f)
    // screen inset inside the bezel, folded at the middle with a visible crease
    screen(art, 0.218f, 0.085f, 0.782f, 0.915f, fold = 0.5f, crease = true)
    // the hinge: a faint wide band with a darker narrow line inside it
    box(art.body, 0.482f, 0.060f, 0.518f, 0.940f, corner = 0f, alpha = 0.22f)
    // Drawn after the wider band so the darker line stays on top.
    box(art.body, 0.493f, 0.060f, 0.507f, 0.940f, corner = 0f, alpha = 0.60f)
}

private fun drawTablet(scope: DrawScope, art: ArtColors) = with(scope) {
    box(art.body, 0.040f, 0.140f, 0.960f, 0.860f, corner = 0.05f)
    screen(art, 0.068f, 0.177f, 0.932f, 0.823f)
}

private fun drawTv(scope: DrawScope, art: ArtColors) = with(scope) {
    box(art.body, 0.020f, 0.060f, 0.980f, 0.760f, corner = 0.025f)
    screen(art, 0.035f, 0.080f, 0.965f, 0.740f)
    // small stand
    box(art.body, 0.160f, 0.760f, 0.200f, 0.900f, corner = 0.01f, alpha = 0.7f)
    // The second leg mirrors the first about the centre: 0.16–0.20 against 0.80–0.84.
    box(art.body, 0.800f, 0.760f, 0.840f, 0.900f, corner = 0.01f, alpha = 0.7f)
}

@Preview
@Composable
private fun DeviceArtPreview() {
    LinkTheme(LinkDensity.Touch) {
        Row {
            // One illustration per form, each with no model.
            DeviceForm.entries.forEach { DeviceArt(it) }
        }
    }
}
