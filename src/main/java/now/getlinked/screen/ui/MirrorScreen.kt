/*
 * Draws the mirrored phone as one tonal card: a title row, a picture area, a toolbar and the
 * snackbars above it. The caller supplies `MirrorUiState`, the current frame and an optional
 * access state, and every user action goes back out through `onEvent` as a `MirrorEvent`. The
 * picture area shows the access card first, then the frame, and otherwise a waiting or
 * needs-decoder message. It also reports its size in dp through `onPictureArea`. The toolbar
 * measures its own distance from the root's bottom edge, and that value places the snackbars just
 * above it.
 */
package now.getlinked.screen.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import now.getlinked.access.ui.FeatureAccessCard
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SnackbarOn
import now.getlinked.designsystem.components.SnackbarsAbove
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_nav_bar_back
import now.getlinked.designsystem.resources.ic_nav_bar_home
import now.getlinked.designsystem.resources.ic_nav_bar_recents
import now.getlinked.designsystem.resources.ic_refresh
import now.getlinked.designsystem.resources.ic_screenshot
import now.getlinked.designsystem.resources.ic_tune
import now.getlinked.display.ui.ReconnectingPill
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.decoder_fallback_notice
import now.getlinked.ui.resources.mirror_back
import now.getlinked.ui.resources.mirror_control_on
import now.getlinked.ui.resources.mirror_home
import now.getlinked.ui.resources.mirror_needs_ffmpeg
import now.getlinked.ui.resources.mirror_recents
import now.getlinked.ui.resources.mirror_rotate
import now.getlinked.ui.resources.mirror_screenshot
import now.getlinked.ui.resources.mirror_turn_off_control
import now.getlinked.ui.resources.mirror_turn_on_control
import now.getlinked.ui.resources.mirror_view_only
import now.getlinked.ui.resources.mirror_waiting
import now.getlinked.ui.resources.permissions_device_accessibility
import now.getlinked.ui.resources.permissions_device_accessibility_body
import now.getlinked.ui.resources.picture_panel

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** Width of the standalone mirror preview. */
val MirrorPreviewWidth = 460.dp

/**
 * Live phone screen with its title row and mirror action row, in a tonal panel. The toolbar
 * sits below the picture; the decoder notice shows as a snackbar above it.
 */
@Composable
fun MirrorScreen(
    state: MirrorUiState,
    onEvent: (MirrorEvent) -> Unit,
    modifier: Modifier = Modifier,
    frame: ImageBitmap? = null,
    access: FeatureAccessUiState? = null,
    onAccess: (FeatureAccessEvent) -> Unit = {},
    onPictureArea: (DpSize) -> Unit = {},
) {
    // `density` converts pixel measurements to dp, both for the picture-area size callback and for
    // the toolbar offset.
    val spacing = LinkTheme.spacing
    val density = LocalDensity.current
    // The picture panel (title, image, toolbar, snackbars) is one tonal card.
    TonalPanel(
        modifier,
        shape = LinkTheme.shapes.xl,
        contentPadding = PaddingValues(14.dp),
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        // Panel children stack in this order: title, picture, toolbar, then the snackbar hosts.
        TitleRow(state)
        // With `weight(1f)`, the picture box takes whatever height the title and toolbar leave.
        // Each size change is reported in dp: at density 2, an 800×600 px box arrives as 400×300
        // dp.
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .onSizeChanged { onPictureArea(DpSize(with(density) { it.width.toDp() }, with(density) { it.height.toDp() })) }
                .clip(LinkTheme.shapes.lg)
                .background(LinkTheme.colors.surfaceHighest),
        ) {
            // The branch order sets precedence. An access card hides any frame, and the text
            // appears only when there is neither. With no frame, `decoderMissing` picks the
            // needs-ffmpeg message over the waiting one.
            when {
                access != null -> FeatureAccessCard(access, onAccess, Modifier.align(Alignment.Center).padding(spacing.s4))
                frame != null -> Picture(frame, state, onEvent)
                else -> Text(
                    text = stringResource(if (state.decoderMissing) Res.string.mirror_needs_ffmpeg else Res.string.mirror_waiting),
                    modifier = Modifier.fillMaxWidth().padding(start = spacing.s6, top = 56.dp, end = spacing.s6),
                    color = LinkTheme.colors.text2, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall,
                )
            }
            // The reconnecting pill is suppressed while the access card is showing, and its stop
            // action sends `MirrorEvent.Stop`.
            if (state.reconnecting && access == null) {
                ReconnectingPill(Modifier.align(Alignment.TopCenter), onStop = { onEvent(MirrorEvent.Stop) })
            }
            // The hint shows only when control is unavailable and no access card covers the
            // picture.
            if (!state.controlAvailable && access == null) {
                NeedsPointerHint(Modifier.align(Alignment.BottomCenter).padding(spacing.s3))
            }
        }
        // The toolbar's distance from the foot feeds the snackbar lift below.
        var footFromToolbar by remember { mutableStateOf(0.dp) }
        // Measures the gap between the toolbar's top and the bottom of the root. For example, a
        // root 900 px tall with the toolbar at y = 820 gives 80 px, which is 40 dp at density 2.
        // The value lives in remembered state, so an update recomposes `SnackbarsAbove` with the
        // new lift.
        Box(Modifier.onGloballyPositioned { coords ->
            val footTop = coords.findRootCoordinates().size.height - coords.positionInRoot().y
            footFromToolbar = with(density) { footTop.toDp() }
        }) { Toolbar(state, onEvent) }
        // Snackbars sit above the toolbar.
        SnackbarsAbove(footFromToolbar)
        // The message is null whenever the flag is off, so `SnackbarOn` gets text only while a
        // notice is pending. Its callback reports `MirrorEvent.DecoderNoticeShown`.
        val decodeNotice = if (state.decoderNotice) stringResource(Res.string.decoder_fallback_notice) else null
        SnackbarOn(decodeNotice, state.decoderNotice) { onEvent(MirrorEvent.DecoderNoticeShown) }
    }
}

/** The live frame with the touch overlay mapped onto the phone screen. */
@Composable
private fun Picture(frame: ImageBitmap, state: MirrorUiState, onEvent: (MirrorEvent) -> Unit) {
    // The touch modifier's lambda can outlive a recomposition. Reading `onEvent` through updated
    // state means each touch calls the newest handler instead of the one captured first.
    val onEventState = rememberUpdatedState(onEvent)
    // Hands `mirrorTouches` the control flag and the frame's pixel size. Its mapping lambda passes
    // the pointer position, the layout size, the frame size and the `clamp` flag to
    // `MirrorFit.fraction`. Each resulting phase and coordinate pair is sent as
    // `MirrorEvent.Touch`.
    val input = Modifier.mirrorTouches(
        state.controlOn,
        frame.width to frame.height,
        { at, size, clamp ->
            MirrorFit.fraction(at.x, at.y, size.width, size.height, frame.width, frame.height, clamp)
        }
    ) { phase, x, y ->
        onEventState.value(MirrorEvent.Touch(phase, x, y))
    }
    // `ContentScale.Fit` keeps the frame's aspect ratio inside the box, which is why the touch
    // mapping above needs both the layout size and the frame size. The phone name doubles as the
    // image's content description.
    Image(
        bitmap = frame,
        contentDescription = state.phoneName,
        modifier = Modifier.fillMaxSize().then(input),
        contentScale = ContentScale.Fit,
        filterQuality = FilterQuality.High,
    )
}

/** Device name centered between an empty leading slot and the control chip. */
@Composable
private fun TitleRow(state: MirrorUiState) {
    // The two `weight(1f)` boxes on either side always have equal width. This keeps the phone name
    // centred however wide the chip is.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading slot balancing the chip slot.
        Box(Modifier.weight(1f))
        Text(state.phoneName, maxLines = 1, style = MaterialTheme.typography.titleSmall)
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            // The chip mirrors `controlOn`, using the primary style when control is on and the
            // default style for view-only.
            if (state.controlOn) {
                Chip(stringResource(Res.string.mirror_control_on), style = ChipStyle.Primary)
            } else {
                Chip(stringResource(Res.string.mirror_view_only))
            }
        }
    }
}

/** Mirror action row: navigation, rotate, screenshot, picture panel and the control toggle. */
@Composable
private fun Toolbar(state: MirrorUiState, onEvent: (MirrorEvent) -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Back, Home and Recents act on the phone, so they are enabled only while control is on.
        IconPillButton(painterResource(DesignRes.drawable.ic_nav_bar_back), stringResource(Res.string.mirror_back), { onEvent(MirrorEvent.Back) }, enabled = state.controlOn)
        IconPillButton(painterResource(DesignRes.drawable.ic_nav_bar_home), stringResource(Res.string.mirror_home), { onEvent(MirrorEvent.Home) }, enabled = state.controlOn)
        IconPillButton(painterResource(DesignRes.drawable.ic_nav_bar_recents), stringResource(Res.string.mirror_recents), { onEvent(MirrorEvent.Recents) }, enabled = state.controlOn)
        // Rotate and Screenshot stay enabled whether or not control is on.
        IconPillButton(painterResource(DesignRes.drawable.ic_refresh), stringResource(Res.string.mirror_rotate), { onEvent(MirrorEvent.Rotate) })
        IconPillButton(painterResource(DesignRes.drawable.ic_screenshot), stringResource(Res.string.mirror_screenshot), { onEvent(MirrorEvent.Screenshot) })
        // Opens the picture panel.
        IconPillButton(painterResource(DesignRes.drawable.ic_tune), stringResource(Res.string.picture_panel), { onEvent(MirrorEvent.OpenPicture) }, Modifier.testTag("e2e:mirror.picture"))
        // The label reflects the current mode, and a click asks for the opposite value. The button
        // is disabled when `controlAvailable` is false, so control can be neither turned on nor
        // off from here in that state.
        PillButton(
            text = stringResource(if (state.controlOn) Res.string.mirror_turn_off_control else Res.string.mirror_turn_on_control),
            onClick = { onEvent(MirrorEvent.ControlChanged(!state.controlOn)) },
            style = PillStyle.Tonal,
            enabled = state.controlAvailable,
        )
    }
}

/** Hint shown over the picture when control isn't available. */
@Composable
private fun NeedsPointerHint(modifier: Modifier) {
    TonalPanel(modifier.fillMaxWidth(), shape = LinkTheme.shapes.md, contentPadding = PaddingValues(LinkTheme.spacing.s4), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
        // Control needs the device's Accessibility grant; until then the picture is view only.
        Text(stringResource(Res.string.mirror_view_only), style = MaterialTheme.typography.titleSmall)
        Text(
            "${stringResource(Res.string.permissions_device_accessibility)}: ${stringResource(Res.string.permissions_device_accessibility_body)}",
            color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodySmall,
        )
    }
}

// -- Previews ------------------------------------------------------------------

/** A phone shown with control available but off. */
private val PreviewMirror = MirrorUiState(phoneName = "Pixel 10 Pro Fold", controlAvailable = true, controlOn = false)

@Preview
@Composable private fun MirrorScreenPreview() = LinkTheme(LinkDensity.Pointer) {
    // With no frame and no access state, this preview shows the waiting text in the picture area.
    MirrorScreen(PreviewMirror, {})
}

@Preview
@Composable private fun MirrorScreenDecoderNoticePreview() = LinkTheme(LinkDensity.Pointer) {
    // Setting `decoderNotice` makes `SnackbarOn` receive the fallback message.
    MirrorScreen(PreviewMirror.copy(decoderNotice = true), {})
}

@Preview
@Composable private fun MirrorScreenBlockedPreview() = LinkTheme(LinkDensity.Pointer) {
    // Setting `decoderMissing` with no frame switches the picture text to the needs-ffmpeg
    // message.
    MirrorScreen(PreviewMirror.copy(decoderMissing = true), {})
}

@Preview
@Composable private fun MirrorScreenControlPreview() = LinkTheme(LinkDensity.Pointer) {
    // Setting `controlOn` shows the primary chip, enables the navigation buttons and labels the
    // toggle with the turn-off text.
    MirrorScreen(PreviewMirror.copy(controlOn = true), {})
}
