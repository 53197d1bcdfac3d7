/*
 * Draws a stylised picture of an iOS device, chosen by its IosFamily, onto a Canvas inside a box
 * 1.3 times as wide as it is tall, and previews those drawings in contact sheets and device pages.
 * IosArt asks phone() first and falls back to pad(), so the spec tables pick both the layout and
 * the proportions. All drawing helpers take x and y as fractions of the canvas width. unitBox and
 * the screen calls rescale y before passing it on, while disc and ring multiply everything by the
 * width directly.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.IosFamily
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Width over height of the art box. BOX_HEIGHT must stay its reciprocal, or vertical centring
 * drifts.
 */
private const val ART_BOX_RATIO = 1.3f

// Height of the art box in units of its width (1 / ART_BOX_RATIO).
private const val BOX_HEIGHT = 0.7692308f

/**
 * Any family with no case in phone() is drawn as an iPad, so a new iPhone family needs its own
 * PhoneSpec entry. The test tags let UI tests find the art by family key.
 */
@Composable
fun IosArt(family: IosFamily, modifier: Modifier = Modifier) {
    val art = artColors()
    Box(modifier.aspectRatio(ART_BOX_RATIO).testTag("e2e:art.${family.key}")) {
        Canvas(modifier = Modifier.fillMaxSize().testTag("mac-art")) {
            val phone = family.phone()
            if (phone != null) {
                drawIPhone(art, phone)
            } else {
                drawIPad(art, family.pad())
            }
        }
    }
}

/**
 * Wraps art in a TonalCard over a centred caption. The column is s4 wider than the art, and the
 * art also receives s2 padding inside the card.
 */
@Composable
private fun Captioned(caption: String, width: Dp, art: @Composable (Modifier) -> Unit) {
    Column(
        modifier = Modifier.width(width + LinkTheme.spacing.s4),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TonalCard {
            art(Modifier.padding(LinkTheme.spacing.s2).width(width))
        }
        Text(caption, color = MaterialTheme.colorScheme.onSurface, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Proportions for a phone drawing. height is in canvas widths, aspect is height over width, and
 * radius, side, top and bottom are fractions of the phone's own width.
 */
private data class PhoneSpec(
    val height: Float,
    val aspect: Float,
    val radius: Float,
    val side: Float,
    val top: Float,
    val bottom: Float,
    val cutOut: Top,
    val cameras: Cameras,
)

/**
 * Decides what is drawn at the top of the front face.
 */
private enum class Top { Island, Notch, HomeButton }

/**
 * Selects the rear camera layout.
 */
private enum class Cameras { Diagonal, Square, Plateau, Single }

/**
 * Proportions for a landscape iPad drawing. width is in canvas widths, aspect is width over
 * height, and radius, sides and ends are fractions of the pad's height. sides are the top and
 * bottom bezels, ends the left and right ones.
 */
private data class PadSpec(
    val width: Float,
    val aspect: Float,
    val radius: Float,
    val sides: Float,
    val ends: Float,
    val camera: Camera,
    val faceId: Boolean = false,
    val homeButton: Boolean = false,
)

/**
 * Selects where the front camera dot sits.
 */
private enum class Camera { TopCentre, LeftEnd }

/**
 * Keeps IosFamily declaration order, which sets the order of the previews.
 */
private val IPhones: List<IosFamily> = IosFamily.entries.filter { it.form == DeviceForm.IPhone }
private val IPads: List<IosFamily> = IosFamily.entries.filter { it.form == DeviceForm.IPad }

/**
 * Returns null for every non-phone family, which is how IosArt picks the iPad path.
 */
private fun IosFamily.phone(): PhoneSpec? = when (this) {
    IosFamily.IPhoneIsland -> PhoneSpec(0.664f, 2.06f, 0.150f, 0.060f, 0.060f, 0.060f, Top.Island, Cameras.Diagonal)
    IosFamily.IPhoneIslandPlus -> PhoneSpec(0.724f, 2.07f, 0.150f, 0.056f, 0.056f, 0.056f, Top.Island, Cameras.Diagonal)
    IosFamily.IPhonePro -> PhoneSpec(0.673f, 2.09f, 0.155f, 0.048f, 0.048f, 0.048f, Top.Island, Cameras.Square)
    IosFamily.IPhoneProMax -> PhoneSpec(0.735f, 2.105f, 0.150f, 0.044f, 0.044f, 0.044f, Top.Island, Cameras.Square)
    IosFamily.IPhoneAir -> PhoneSpec(0.703f, 2.09f, 0.160f, 0.050f, 0.050f, 0.050f, Top.Island, Cameras.Plateau)
    IosFamily.IPhoneNotch -> PhoneSpec(0.66f, 2.05f, 0.135f, 0.075f, 0.075f, 0.075f, Top.Notch, Cameras.Diagonal)
    IosFamily.IPhoneSe -> PhoneSpec(0.623f, 2.056f, 0.105f, 0.070f, 0.230f, 0.230f, Top.HomeButton, Cameras.Single)
    else -> null
}

/**
 * Families without their own case, such as IPadStandard, get the final default spec.
 */
private fun IosFamily.pad(): PadSpec = when (this) {
    IosFamily.IPadHomeButton -> PadSpec(0.88f, 1.44f, 0.040f, 0.070f, 0.120f, Camera.LeftEnd, homeButton = true)
    IosFamily.IPadAir -> PadSpec(0.88f, 1.387f, 0.080f, 0.055f, 0.055f, Camera.TopCentre)
    IosFamily.IPadMini -> PadSpec(0.7f, 1.45f, 0.085f, 0.065f, 0.065f, Camera.LeftEnd)
    IosFamily.IPadPro -> PadSpec(0.9f, 1.41f, 0.095f, 0.042f, 0.042f, Camera.TopCentre, faceId = true)
    else -> PadSpec(0.86f, 1.385f, 0.065f, 0.068f, 0.068f, Camera.TopCentre)
}

/**
 * Converts y from width units to a fraction of the canvas height by multiplying by width/height.
 * With the 1.3 ratio, y = 0.3846 becomes 0.5.
 */
private fun DrawScope.unitBox(color: Color, x0: Float, y0: Float, x1: Float, y1: Float, radius: Float, alpha: Float = 1f) =
    box(color, x0, y0 * size.width / size.height, x1, y1 * size.width / size.height, radius, alpha)

/**
 * x, y and radius are all multiplied by the canvas width, so circles stay round whatever the box
 * shape.
 */
private fun DrawScope.disc(color: Color, x: Float, y: Float, radius: Float, alpha: Float = 1f) =
    drawCircle(color, radius * size.width, Offset(x * size.width, y * size.width), alpha)

private fun DrawScope.ring(color: Color, x: Float, y: Float, radius: Float, weight: Float, alpha: Float = 1f) =
    drawCircle(color, radius * size.width, Offset(x * size.width, y * size.width), alpha, Stroke(width = weight * size.width))

/**
 * Draws the back at left and the front at right. Their centres are 0.56 phone widths apart, so
 * they overlap by 0.44 widths and the later front covers the back. For IPhoneIsland, w = 0.664 /
 * 2.06 ≈ 0.322, which puts the centres at about 0.410 and 0.590.
 */
private fun DrawScope.drawIPhone(art: ArtColors, spec: PhoneSpec) {
    val width = spec.height / spec.aspect
    val gap = width * 0.56f
    val midY = BOX_HEIGHT / 2f
    drawBack(art, spec, 0.5f - gap / 2f, midY)
    drawFront(art, spec, 0.5f + gap / 2f, midY)
}

/**
 * Draws the body, then an inset screen, then the cut-out over the screen. The cut-out must come
 * last to stay visible.
 */
private fun DrawScope.drawFront(art: ArtColors, spec: PhoneSpec, midX: Float, midY: Float) {
    val w = spec.height / spec.aspect
    val left = midX - w / 2f
    val right = midX + w / 2f
    val top = midY - spec.height / 2f
    val bottom = midY + spec.height / 2f
    unitBox(art.body, left, top, right, bottom, spec.radius * w)
    val screenLeft = left + spec.side * w
    val screenRight = right - spec.side * w
    val screenTop = top + spec.top * w
    val screenBottom = bottom - spec.bottom * w
    // y runs in width units here; screen, like box, takes it scaled to the canvas height.
    val k = size.width / size.height
    // Subtracting the bezel from the corner radius keeps the screen corners concentric with the
    // body. For IPhoneSe this gives (0.105 − 0.070) × w.
    screen(art, screenLeft, screenTop * k, screenRight, screenBottom * k, radius = (spec.radius - spec.side) * w)
    when (spec.cutOut) {
        Top.Island -> {
            // A pill 0.30w wide, whose radius is half its height, sitting 0.028w below the screen
            // top in body colour.
            val island = w * 0.30f
            val h = w * 0.082f
            val iy = screenTop + w * 0.028f
            unitBox(art.body, midX - island / 2f, iy, midX + island / 2f, iy + h, h / 2f)
        }
        // Starts 0.03w above the screen edge so it joins the bezel with no gap.
        Top.Notch -> {
            val notch = w * 0.42f
            unitBox(art.body, midX - notch / 2f, screenTop - w * 0.03f, midX + notch / 2f, screenTop + w * 0.075f, w * 0.032f)
        }
        // Everything here is centred in the tall bezels. For IPhoneSe, ey sits 0.115w below the
        // top, and the ring sits in the middle of the bottom bezel.
        Top.HomeButton -> {
            val ey = top + spec.top * w / 2f
            unitBox(art.screen, midX - w * 0.11f, ey - w * 0.014f, midX + w * 0.11f, ey + w * 0.014f, w * 0.014f, 0.55f)
            disc(art.screen, midX - w * 0.20f, ey, w * 0.024f, 0.55f)
            ring(art.screen, midX, bottom - spec.bottom * w / 2f, w * 0.082f, w * 0.016f, 0.8f)
        }
    }
}

/**
 * Draws the back body at half alpha, then the camera group at full alpha from the top-left corner.
 */
private fun DrawScope.drawBack(art: ArtColors, spec: PhoneSpec, midX: Float, midY: Float) {
    val w = spec.height / spec.aspect
    val left = midX - w / 2f
    val top = midY - spec.height / 2f
    unitBox(art.body, left, top, left + w, top + spec.height, spec.radius * w, alpha = 0.5f)
    // The code reads art.tiles up to index 2, so ArtColors must supply at least three tiles.
    val lens = art.tiles[0]
    when (spec.cameras) {
        Cameras.Diagonal -> {
            val plate = w * 0.40f
            val px = left + w * 0.07f
            val py = top + w * 0.07f
            unitBox(art.body, px, py, px + plate, py + plate, w * 0.10f)
            disc(lens, px + plate * 0.30f, py + plate * 0.30f, plate * 0.21f)
            disc(lens, px + plate * 0.70f, py + plate * 0.70f, plate * 0.21f)
            disc(art.tiles[2], px + plate * 0.74f, py + plate * 0.22f, plate * 0.06f)
        }
        Cameras.Square -> {
            val plate = w * 0.46f
            val px = left + w * 0.07f
            val py = top + w * 0.07f
            unitBox(art.body, px, py, px + plate, py + plate, w * 0.11f)
            disc(lens, px + plate * 0.30f, py + plate * 0.28f, plate * 0.19f)
            disc(lens, px + plate * 0.30f, py + plate * 0.72f, plate * 0.19f)
            disc(lens, px + plate * 0.70f, py + plate * 0.50f, plate * 0.19f)
            disc(art.tiles[2], px + plate * 0.74f, py + plate * 0.16f, plate * 0.06f)
            disc(art.tiles[1], px + plate * 0.74f, py + plate * 0.84f, plate * 0.06f)
        }
        // A full-width bar 0.34w tall that reuses the body radius, so its top corners match the
        // phone's.
        Cameras.Plateau -> {
            val plate = w * 0.34f
            unitBox(art.body, left, top, left + w, top + plate, spec.radius * w)
            disc(lens, left + w * 0.25f, top + plate * 0.5f, w * 0.095f)
            disc(art.tiles[2], left + w * 0.80f, top + plate * 0.36f, w * 0.032f)
        }
        // A body-coloured disc with a smaller lens disc drawn over it, which leaves a rim 0.03w
        // wide.
        Cameras.Single -> {
            val px = left + w * 0.20f
            val py = top + w * 0.20f
            disc(art.body, px, py, w * 0.105f)
            disc(lens, px, py, w * 0.075f)
            disc(art.tiles[2], px + w * 0.20f, py - w * 0.03f, w * 0.028f)
        }
    }
}

/**
 * The pad is centred in the box. For the default spec, height = 0.86 / 1.385 ≈ 0.621, which fits
 * inside BOX_HEIGHT ≈ 0.769.
 */
private fun DrawScope.drawIPad(art: ArtColors, spec: PadSpec) {
    val width = spec.width
    val height = width / spec.aspect
    val midX = 0.5f
    val midY = BOX_HEIGHT / 2f
    val left = midX - width / 2f
    val top = midY - height / 2f
    val right = left + width
    val bottom = top + height
    unitBox(art.body, left, top, right, bottom, spec.radius * height)
    // y runs in width units here; screen, like box, takes it scaled to the canvas height.
    val k = size.width / size.height
    val sides = spec.sides * height
    val ends = spec.ends * height
    // The screen radius is the body radius less the thinner bezel, floored at 0.01. For
    // IPadHomeButton, h ≈ 0.611, so 0.0244 − 0.0428 < 0 and the floor applies.
    screen(art, left + ends, (top + sides) * k, right - ends, (bottom - sides) * k, radius = max(spec.radius * height - min(sides, ends), 0.01f))
    when (spec.camera) {
        Camera.TopCentre -> {
            // faceId adds a second dot 0.075 pad heights to the right of the centred one.
            disc(art.screen, midX, top + sides / 2f, sides * 0.20f, 0.6f)
            if (spec.faceId) disc(art.screen, midX + height * 0.075f, top + sides / 2f, sides * 0.20f, 0.6f)
        }
        Camera.LeftEnd -> disc(art.screen, left + ends / 2f, midY, ends * 0.17f, 0.6f)
    }
    // The home button sits centred in the right-hand bezel, opposite a LeftEnd camera.
    if (spec.homeButton) ring(art.screen, right - ends / 2f, midY, ends * 0.30f, ends * 0.045f, 0.8f)
}

/**
 * Finds the first identifier that IosFamily.of maps back to this family. first throws
 * NoSuchElementException when none matches, so every previewed family needs at least one such
 * identifier.
 */
private fun IosFamily.sample(): String = IosFamily.identifiers.first { IosFamily.of(it, form) == this }

/**
 * FlowRow wraps the 160dp cards into as many rows as the preview width allows.
 */
@OptIn(ExperimentalLayoutApi::class)
@Preview
@Composable
private fun DeviceArtContactSheetPreview() {
    LinkTheme(LinkDensity.Touch) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .verticalScroll(rememberScrollState())
                .padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            Text("iPhones", color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleMedium)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
                IPhones.forEach { family -> Captioned(family.sample(), 160.dp) { IosArt(family, it) } }
            }
            Text("iPads", color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleMedium)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
                IPads.forEach { family -> Captioned(family.sample(), 160.dp) { IosArt(family, it) } }
            }
        }
    }
}

/**
 * Builds a sample device whose id ends in the index padded to three digits, so the ordinal 5 gives
 * "005" and each family's id differs.
 */
private fun IosFamily.device(index: Int): AndroidDeviceUiState = AndroidDeviceUiState(
    "cc00000000000" + index.toString().padStart(3, '0'),
    if (form == DeviceForm.IPhone) "Robin's iPhone" else "Robin's iPad",
    form,
    listOf(AndroidAction.Send, AndroidAction.Clipboard, AndroidAction.Ring),
    sample(),
    true,
    connection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
)

@Preview
@Composable
private fun DeviceHeroIPhonesPreview() {
    // Pins LocalClock to a fixed instant so that any time-dependent content renders the same on
    // every run.
    CompositionLocalProvider(LocalClock provides FixedClock(1762870000000L)) {
        LinkTheme(LinkDensity.Touch) {
            Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
                IPhones.forEach { family -> Captioned(family.sample(), 240.dp) { IosArt(family, it) } }
            }
        }
    }
}

@Preview
@Composable
private fun DeviceHeroIPadsPreview() {
    CompositionLocalProvider(LocalClock provides FixedClock(1762870000000L)) {
        LinkTheme(LinkDensity.Touch) {
            Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
                IPads.forEach { family -> Captioned(family.sample(), 240.dp) { IosArt(family, it) } }
            }
        }
    }
}

/**
 * Renders the full device page for the family on the given preview screen, with empty callbacks.
 */
@Composable
private fun DevicePageOn(screen: PreviewScreen, family: IosFamily) {
    CompositionLocalProvider(LocalClock provides FixedClock(1762870000000L)) {
        PreviewOnScreen(screen, false) {
            AndroidDevicePage(family.device(family.ordinal), {}, {}) {}
        }
    }
}

@Preview
@Composable
private fun DevicePageIPhoneIslandPreview() {
    DevicePageOn(PreviewScreen.IPhone, IosFamily.IPhoneIsland)
}

@Preview
@Composable
private fun DevicePageIPhoneIslandPlusPreview() {
    DevicePageOn(PreviewScreen.IPhone, IosFamily.IPhoneIslandPlus)
}

@Preview
@Composable
private fun DevicePageIPhoneProPreview() {
    DevicePageOn(PreviewScreen.IPhone, IosFamily.IPhonePro)
}

@Preview
@Composable
private fun DevicePageIPhoneProMaxPreview() {
    DevicePageOn(PreviewScreen.IPhone, IosFamily.IPhoneProMax)
}

@Preview
@Composable
private fun DevicePageIPhoneAirPreview() {
    DevicePageOn(PreviewScreen.IPhone, IosFamily.IPhoneAir)
}

@Preview
@Composable
private fun DevicePageIPhoneNotchPreview() {
    DevicePageOn(PreviewScreen.IPhone, IosFamily.IPhoneNotch)
}

@Preview
@Composable
private fun DevicePageIPhoneSePreview() {
    DevicePageOn(PreviewScreen.IPhone, IosFamily.IPhoneSe)
}

@Preview
@Composable
private fun DevicePageIPadStandardPreview() {
    DevicePageOn(PreviewScreen.IPadPortrait, IosFamily.IPadStandard)
}

@Preview
@Composable
private fun DevicePageIPadHomeButtonPreview() {
    DevicePageOn(PreviewScreen.IPadPortrait, IosFamily.IPadHomeButton)
}

@Preview
@Composable
private fun DevicePageIPadAirPreview() {
    DevicePageOn(PreviewScreen.IPadLandscape, IosFamily.IPadAir)
}

@Preview
@Composable
private fun DevicePageIPadMiniPreview() {
    DevicePageOn(PreviewScreen.IPadPortrait, IosFamily.IPadMini)
}

@Preview
@Composable
private fun DevicePageIPadProPreview() {
    DevicePageOn(PreviewScreen.IPadLandscape, IosFamily.IPadPro)
}
