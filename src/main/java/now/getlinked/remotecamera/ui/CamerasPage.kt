/*
 * Picks exactly one screen for the Cameras page by checking the state in a fixed order: camera
 * mode, then a pinned camera, then a tile's full view, then the settings page, and otherwise the
 * hub. Every screen reports user actions back through the same onEvent callback as CamerasEvent
 * values. Because the order is fixed, an earlier state hides the later ones even when several are
 * set at once.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function4
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.browsefiles.ui.BrowseSavedPlace
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkShapes
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.typography
import now.getlinked.designsystem.components.BackButton
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.TabScaffold
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_cameras
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_mic_off
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.designsystem.resources.ic_settings
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.ui.PinPad
import now.getlinked.remote.ui.RemotePinScreen
import now.getlinked.remote.ui.RemoteScreenEvent
import now.getlinked.remote.ui.RemoteScreenUiState
import now.getlinked.remotecamera.domain.WatchAccess
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_mode_use
import now.getlinked.ui.resources.camera_mode_use_mac
import now.getlinked.ui.resources.cameras_cameras
import now.getlinked.ui.resources.cameras_empty
import now.getlinked.ui.resources.cameras_off_action
import now.getlinked.ui.resources.cameras_off_body
import now.getlinked.ui.resources.cameras_off_choose_camera
import now.getlinked.ui.resources.cameras_off_title
import now.getlinked.ui.resources.cameras_photo_failed
import now.getlinked.ui.resources.cameras_photo_saved
import now.getlinked.ui.resources.cameras_photo_saved_files
import now.getlinked.ui.resources.cameras_subtitle
import now.getlinked.ui.resources.cameras_talk_not_allowed
import now.getlinked.ui.resources.cameras_talk_space
import now.getlinked.ui.resources.cameras_talk_to
import now.getlinked.ui.resources.cameras_talking
import now.getlinked.ui.resources.cameras_this_device
import now.getlinked.ui.resources.cameras_this_mac
import now.getlinked.ui.resources.cameras_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The Cameras page. Pure UI over [CamerasUiState]: camera mode, a pinned camera
 * and a tile's full view each take the whole page; the settings page shows the
 * watch section, as a plain column when [onMac] or inside a [DevicePage]
 * otherwise; everything else is the cameras hub inside [TalkOnSpace]. Tiles
 * render through the shared [video] slot; [savedPlace] is handed on to the hub.
 */
@Composable
fun CamerasPage(
    state: CamerasUiState,
    watch: WatchUiState,
    onEvent: (CamerasEvent) -> Unit,
    onWatchEvent: (WatchEvent) -> Unit,
    video: @Composable (videoId: String, modifier: Modifier) -> Unit,
    modifier: Modifier = Modifier,
    onMac: Boolean = false,
    onClose: (() -> Unit)? = null,
    apkNote: (@Composable (screenName: String, modifier: Modifier) -> Unit)? = { _, _ -> },
    savedPlace: BrowseSavedPlace? = BrowseSavedPlace.Downloads,
) {
    // Spacing tokens come from the theme, so both the Mac back row and the hub title use the same
    // scale.
    val spacing = LinkTheme.spacing
    // These are copied into locals so the null checks in the when can smart-cast them to non-null
    // when they are passed on.
    val pin = state.pin
    val full = state.full
    // The first tile whose id matches is used. If full names an id that is not in tiles, for
    // example full "b" with tiles "a" and "c", fullTile is null and the page falls through to the
    // settings page or the hub.
    val fullTile = full?.let { id -> state.tiles.find { it.id == id } }

    when {
        // Camera mode owns the whole page.
        state.cameraMode != null ->
            CameraModeScreen(mode = state.cameraMode, onLeave = { onEvent(CamerasEvent.CameraMode(false)) }, modifier = modifier)
        // A pinned camera owns the whole page too.
        pin != null -> CameraPinPane(pin, onEvent, modifier)
        // A tile's full view replaces the page as well.
        fullTile != null ->
            CameraFullPane(fullTile, onEvent, video, modifier, talk = state.talk)

        // The settings page: the watch section under a back row.
        state.settings ->
            if (onMac) {
                // On the Mac the settings page is a bare column with its own back row, not a
                // DevicePage.
                Column(
                    modifier = modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(spacing.s3),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                    ) {
                        // Going back only sends Settings(on = false). The next state then decides
                        // which screen shows.
                        BackButton(onClick = { onEvent(CamerasEvent.Settings(on = false)) })
                        Text(stringResource(Res.string.cameras_this_mac), style = MaterialTheme.typography.titleLarge)
                    }
                    // weight(1f) gives the watch section all the height left below the back row.
                    WatchSection(watch, onWatchEvent, modifier = Modifier.weight(1f).fillMaxWidth())
                }
            } else {
            // DevicePage hands its content a padding, which is applied to the watch section so it
            // clears the page chrome.
            DevicePage(
                title = stringResource(Res.string.cameras_this_device),
                onBack = { onEvent(CamerasEvent.Settings(on = false)) },
                modifier = modifier,
            ) { padding ->
                WatchSection(
                    watch,
                    onWatchEvent,
                    modifier = Modifier.fillMaxWidth().padding(padding),
                )
            }
            }
        // Otherwise the cameras hub under a centered title.
        else -> TalkOnSpace(state, onEvent, modifier) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The composition local is read here, in composable scope, because the double-tap
                // lambda is not composable and cannot read it itself.
                val wide = LocalWide.current
                Box(
                    modifier = Modifier.fillMaxWidth().padding(spacing.s2),
                    contentAlignment = Alignment.Center,
                ) {
                    // Double-tapping the title opens the settings page.
                    NaiveDoubleTap(
                        onDoubleTap = { _ ->
                            onEvent(CamerasEvent.Settings(on = true))
                            if (wide) onEvent(CamerasEvent.Hub(null))
                        },
                        holds = false,
                    ) {
                        // The style keeps the ambient text style and overrides only the size,
                        // taken from titleLarge, and the weight, set to bold.
                        Text(
                            stringResource(Res.string.cameras_cameras),
                            style = LocalTextStyle.current.copy(
                                fontSize = MaterialTheme.typography.titleLarge.fontSize,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }
                }
                // weight(1f) lets the hub panel fill the height below the title. The watch state
                // is passed along with the camera state.
                Box(Modifier.fillMaxWidth().weight(1f)) {
                    CamerasPageLayout(
                        onMac = onMac,
                        onClose = onClose,
                        spacing = spacing,
                        state = state,
                        onEvent = onEvent,
                        video = video,
                        apkNote = apkNote ?: { _, _ -> },
                        savedPlace = savedPlace ?: BrowseSavedPlace.Downloads,
                        watch = watch,
                    )
                }
            }
        }
    }
}

/*
 * Renders the cameras screen: a scaffold chosen by whether there is a back action, a settings
 * pill, and a column body driven entirely by CamerasUiState. The body stacks, top to bottom, the
 * settings row, the looking-off card, the tile grid or an empty state, the photo chip and the talk
 * panel. Every user action leaves as a CamerasEvent through the single onEvent callback, and live
 * video comes from a caller-supplied composable slot keyed by tile id.
 */
/** Tile grid column width — the grid adapts to the screen. */
private val TileWidth = 260.dp

// A page with a back button when [onBack] is set, a plain tab scaffold otherwise.
@Composable
private fun DevicePage(
    title: String,
    onBack: (() -> Unit)?,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // Only the nullness of onBack decides the layout; title, modifier and actions go to both
    // scaffolds, so callers switch between page and tab style just by passing or omitting the
    // callback.
    if (onBack != null) PageScaffold(title, onBack, modifier, actions, content = content)
    else TabScaffold(title, modifier, actions, content = content)
}

// Opens the settings sheet.
@Composable
private fun SettingsButton(onEvent: (CamerasEvent) -> Unit, modifier: Modifier = Modifier) {
    // Arguments are positional: icon, the cameras_this_mac label, the click handler, modifier,
    // then style. The click sends Settings(true), the same event the looking-off card sends, so
    // both open the one settings sheet.
    IconPillButton(
        painterResource(DesignRes.drawable.ic_settings),
        stringResource(Res.string.cameras_this_mac),
        { onEvent(CamerasEvent.Settings(true)) },
        modifier,
        PillStyle.Tonal,
    )
}

/**
 * The screen body: the settings row, the looking-off card, the tile grid (or an empty state),
 * the photo-saved chip and the talk panel.
 */
@Composable
private fun ColumnScope.CamerasBody(
    state: CamerasUiState,
    onEvent: (CamerasEvent) -> Unit,
    video: @Composable (fileId: String, modifier: Modifier) -> Unit,
    onMac: Boolean,
    apkNote: @Composable (text: String, modifier: Modifier) -> Unit,
    lookingOff: Boolean,
    savedPlace: BrowseSavedPlace,
) {
    // The horizontal s4 padding used here matches the grid's content padding, so the row, the card
    // and the tiles share one left and right edge.
    val sp = LinkTheme.spacing
    // Settings row: hidden in viewer-only mode.
    if (!state.viewerOnly) FlowRow(
        modifier = Modifier.padding(start = sp.s4, end = sp.s4, bottom = sp.s3),
        horizontalArrangement = Arrangement.spacedBy(sp.s2),
        verticalArrangement = Arrangement.spacedBy(sp.s2),
    ) {
        // Off a Mac the FlowRow is still composed, just empty, so its padding still takes space;
        // only viewerOnly removes the row entirely.
        if (onMac) SettingsButton(onEvent)
    }
    // Looking is off — one tap opens the settings to turn it back on.
    if (lookingOff) {
        // Shown only when the caller passes lookingOff as true; the card itself reads nothing from
        // state.
        LookingOffCard(
            onChoose = { onEvent(CamerasEvent.Settings(true)) },
            modifier = Modifier.padding(start = sp.s4, end = sp.s4, bottom = sp.s3),
        )
    }
    // Both branches take weight(1f), so whichever is shown fills the remaining height and pushes
    // the chip and talk panel to the bottom of the column.
    if (state.tiles.isEmpty()) EmptyState(
        icon = painterResource(DesignRes.drawable.ic_camera),
        title = stringResource(Res.string.cameras_title),
        body = stringResource(Res.string.cameras_empty),
        modifier = Modifier.weight(1f),
    )
    else {
        // Adaptive columns fill the width.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(TileWidth),
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(start = sp.s4, end = sp.s4, bottom = sp.s4),
            verticalArrangement = Arrangement.spacedBy(sp.s4),
            horizontalArrangement = Arrangement.spacedBy(sp.s4),
        ) {
            // Keying by the id string keeps each tile's composition, and its video, attached to
            // the same camera when tiles are hidden or reordered; lazy grids require these keys to
            // be unique. Clicking casts by id, hiding sends the whole tile, and the palette is
            // derived from the id so a camera keeps its colours.
            camerasBodyTiles(
                state = state,
                onEvent = onEvent,
                video = { tile, modifier -> video(tile.id, modifier) },
                apkNote = { tile, modifier -> apkNote(tile.id, modifier) },
            )
        }
    }
    // A capture finished — confirm where the photo landed (or that it didn't).
    state.photoSaved?.let { saved ->
        Chip(
            text = stringResource(
                when {
                    // Failure is checked first, so a failed capture always shows the failed text
                    // whatever savedPlace is; a success with LinkInFiles gives the files text, and
                    // any other success the plain saved text.
                    !saved -> Res.string.cameras_photo_failed
                    savedPlace == BrowseSavedPlace.LinkInFiles -> Res.string.cameras_photo_saved_files
                    else -> Res.string.cameras_photo_saved
                }
            ),
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = sp.s2),
            style = if (saved) ChipStyle.Success else ChipStyle.Warning,
        )
    }
    // Composed last, so the talk panel sits below the chip, and only while state.talk is non-null.
    state.talk?.let { TalkPanel(it, onEvent) }
}

/*
 * Compose pieces for the cameras page: a warning card on a warning-tinted surface, and a wrapper
 * that turns the space bar into push-to-talk. The wrapper reads state.talk. While its space flag
 * is set, the wrapper requests focus and intercepts key events. Pressing space sends
 * CamerasEvent.Talk(true) and releasing it sends Talk(false).
 */
/** Fills the space around [content]; while the talk bar wants the space key, it takes focus and
 *  holding space sends [CamerasEvent.Talk]. */
@Composable
private fun TalkOnSpace(state: CamerasUiState, onEvent: (CamerasEvent) -> Unit, modifier: Modifier, content: @Composable () -> Unit) {
    val focus = remember { FocusRequester() }
    val talk = state.talk
    val space = talk?.space == true
    // Keyed on space, so focus is requested once each time the flag turns on. runCatching keeps a
    // failed request from crashing the effect.
    LaunchedEffect(space) {
        if (space) runCatching { focus.requestFocus() }
    }
    val focusMods = if (space) {
        val focusMod = Modifier.focusRequester(focus)
        // The space key only talks while talking is allowed; otherwise the event passes on.
        val onKey = remember(talk, onEvent) {
            { e: KeyEvent ->
                if (talk?.allowed == true && e.key == Key.Spacebar) {
                    when (e.type) {
                        KeyEventType.KeyDown -> {
                            // Held keys repeat KeyDown, and this check stops Talk(true) being sent
                            // again once talking.
                            if (!talk.talking) onEvent(CamerasEvent.Talk(true))
                        }
                        KeyEventType.KeyUp -> {
                            // Release always sends Talk(false), even when not talking.
                            onEvent(CamerasEvent.Talk(false))
                        }
                    }
                    // Returning true consumes space, so focused children never see it.
                    true
                } else {
                    false
                }
            }
        }
        // focusable makes the box a focus target, so requestFocus can land here.
        focusMod.onPreviewKeyEvent(onKey).focusable()
    } else Modifier
    Box(modifier.fillMaxSize().then(focusMods)) { content() }
}

/*
 * Draws the push-to-talk bar and the PIN entry pane for camera tiles, and defines the sample tiles
 * and state that previews render. TalkPanel reads the TalkBar flags to pick its colours, label and
 * test tag, and sends CamerasEvent.TalkStart and TalkEnd around each press. CameraPinPane copies a
 * CameraPin into the remote PIN screen's state and turns that screen's events back into
 * CamerasEvent values. The sample values at the end only feed previews.
 */
// ---------------------------------------------------------------- previews

// Stand-in for the live video surface in samples.
val SampleCameraVideo: @Composable (String, Modifier) -> Unit = { label, modifier ->
    Box(modifier.background(Color.Black), contentAlignment = Alignment.Center) {
        Text(label, color = Color.White)
    }
}

/**
 * Sixteen levels between 0.10 and 0.90 are shared as the rolling mic history for both Live and
 * Listening samples.
 */
val sampleLevels = listOf(0.10f, 0.30f, 0.70f, 0.40f, 0.90f, 0.50f, 0.20f, 0.60f, 0.35f, 0.80f, 0.45f, 0.25f, 0.55f, 0.30f, 0.15f, 0.40f)

/**
 * One tile per phase (Live, Listening, Idle, Blocked with Busy, Asleep) lets a single preview show
 * every tile layout.
 */
val sampleTiles: List<CameraTile> = listOf(
    CameraTile(id = "pixel", name = "Pixel 9 Pro", mac = false, active = true, phase = CameraPhase.Live),
    CameraTile("s24", "Galaxy S24", mac = false, active = true, phase = CameraPhase.Opening),
    CameraTile("pixel8", "Pixel 8", mac = false, phase = CameraPhase.Idle(cameras = 2)),
    CameraTile("mbp", "MacBook Pro", mac = true, phase = CameraPhase.Ended("busy")),
    CameraTile("tab", "Galaxy Tab S9", mac = false, phase = CameraPhase.Asleep),
)

/**
 * This set adds a NeedsApk tile that the other sample list lacks.
 */
val sampleDeviceTiles: List<CameraTile> = listOf(
    CameraTile("pixel", "Alex's Pixel 9", mac = false, active = true, phase = CameraPhase.Live),
    CameraTile("kitchen", "Kitchen tablet", mac = false, phase = CameraPhase.Idle()),
    CameraTile("spare", "Spare phone", mac = false, phase = CameraPhase.Asleep),
    CameraTile("s24", "Sam's Galaxy", mac = false, phase = CameraPhase.NeedsApk),
)

/**
 * Writes the note in callout style at the modifier the caller gives.
 */
private val SampleApkNote: @Composable (String, Modifier) -> Unit = { note, modifier ->
    Text(note, modifier, style = LinkTheme.typography.callout)
}

/**
 * filterNot compares each phase to the NeedsApk object, so the iOS state keeps the Live, Idle and
 * Asleep tiles and turns on iosHandoff.
 */
private val IosCamerasState = CamerasUiState(
    tiles = sampleDeviceTiles.filterNot { it.phase == CameraPhase.NeedsApk },
    talk = TalkBar("pixel", "Alex's Pixel 9", true, false, space = false),
)

/*
 * Renders the cameras page in Compose previews across window sizes, input densities, themes and
 * watch-access settings. Each preview function builds a CamerasUiState and hands it to one private
 * helper. The helper wraps CamerasPage in LinkTheme and fills every other input with fixed values
 * and no-op callbacks, so no preview can change state. The variants differ only in tile list,
 * TalkBar, theme, density, host flag and access.
 */
/**
 * access defaults to MyDevicesWithPin; only the looking-off previews override it, with Nobody.
 */
@Composable
private fun CamerasPreview(state: CamerasUiState, dark: Boolean, density: LinkDensity, onMac: Boolean, access: WatchAccess? = WatchAccess.MyDevicesWithPin) {
    // dark can only force the dark theme; with dark = false the theme still follows the system
    // setting, so a light preview may render dark.
    LinkTheme(density = density, isDark = dark || isSystemInDarkTheme()) {
        // Paired devices and connections are empty, and talking and settings visibility are off.
        // Every callback ignores its input, so taps in an interactive preview do nothing.
        CamerasPage(
            state = state,
            watch = WatchUiState(access = access ?: WatchAccess.Nobody),
            onEvent = {},
            onWatchEvent = {},
            video = SampleCameraVideo,
            onMac = onMac,
            apkNote = SampleApkNote,
        )
    }
}

/**
 * Mac previews use Pointer density and isMacHost = true in a 980 by 720 frame; the dark variant
 * differs only in theme and the second TalkBar flag.
 */
@Preview(widthDp = 980, heightDp = 720) @Composable private fun CamerasPageMacPreview() =
    CamerasPreview(CamerasUiState(sampleTiles, talk = TalkBar("pixel", "Pixel 9 Pro", true, false, true)), dark = false, density = LinkDensity.Pointer, onMac = true)

@Preview(widthDp = 980, heightDp = 720) @Composable private fun CamerasPageMacDarkPreview() =
    CamerasPreview(CamerasUiState(sampleTiles, talk = TalkBar("pixel", "Pixel 9 Pro", false, false, true)), dark = true, density = LinkDensity.Pointer, onMac = true)

/**
 * Phone previews use Touch density with isMacHost = false in a 412 by 900 frame.
 */
@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPagePhonePreview() =
    CamerasPreview(CamerasUiState(sampleTiles.reversed(), talk = TalkBar("pixel", "Pixel 9 Pro", true, true, false)), dark = false, density = LinkDensity.Touch, onMac = false)

@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPageDevicesPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles, talk = TalkBar("pixel", "Robin's Pixel 9", true, false, false)), dark = false, density = LinkDensity.Touch, onMac = false)

@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPageDevicesDarkPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles, talk = TalkBar("pixel", "Robin's Pixel 9", true, true, false)), dark = true, density = LinkDensity.Touch, onMac = false)

/**
 * A tablet-sized frame.
 */
@Preview(widthDp = 820, heightDp = 1180) @Composable private fun CamerasPageDevicesTabletPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles.drop(1), talk = TalkBar("pixel", "Robin's Pixel 9", false, false, false)), dark = false, density = LinkDensity.Touch, onMac = false)

/**
 * Passes no TalkBar, so the CamerasUiState default applies, and sets access to Nobody; the next
 * preview repeats this in a 360 by 640 frame.
 */
@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPageLookingOffPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles), dark = false, density = LinkDensity.Touch, onMac = false, access = WatchAccess.Nobody)

@Preview(widthDp = 360, heightDp = 640) @Composable private fun CamerasPageLookingOffSmallPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles), dark = false, density = LinkDensity.Touch, onMac = false, access = WatchAccess.Nobody)

/**
 * Drops tiles in the NeedsApk phase and sets viewerOnly in the state.
 */
@Preview(widthDp = 412, heightDp = 900) @Composable private fun CamerasPageViewerOnlyPreview() =
    CamerasPreview(CamerasUiState(sampleDeviceTiles.filterNot { it.phase == CameraPhase.NeedsApk }, viewerOnly = true), dark = false, density = LinkDensity.Touch, onMac = false)

/**
 * Uses every CamerasUiState default, showing the page with no tiles.
 */
@Preview(widthDp = 412, heightDp = 700) @Composable private fun CamerasPageEmptyPreview() =
    CamerasPreview(CamerasUiState(), dark = false, density = LinkDensity.Touch, onMac = false)

/*
 * Renders Compose previews of the cameras page. Each preview builds a fixed CamerasUiState and
 * passes it, with a theme, an input density and a platform flag, to CamerasPreview. The
 * screen-size previews instead go through CamerasOn, which wraps CamerasPage in PreviewOnScreen.
 * Previews share no state and need no call order. Each depends only on its literal arguments, so
 * constructor changes to CamerasUiState, CameraTile, CameraPhase, TalkBar or CameraPin must be
 * mirrored here.
 */
/** One tile in each of the opening, closed, blocked, offline and needs-update states. */
@Preview(widthDp = 860, heightDp = 1100)
@Composable
private fun CameraTileStatesPreview() {
    // Each tile gets a distinct one-letter id and only the fourth is bonded. The grid therefore
    // shows Blocked(Microphone) on a bonded tile and Blocked(Camera) on an unbonded one.
    CamerasPreview(
        CamerasUiState(
            tiles = listOf(
                CameraTile("a", "Galaxy S24", phase = CameraPhase.Opening),
                CameraTile("b", "Pixel 8", phase = CameraPhase.Ended("closed")),
                CameraTile("c", "Pixel 9 Pro", phase = CameraPhase.Ended("camera-blocked")),
                CameraTile("d", "MacBook Pro", mac = true, phase = CameraPhase.Ended("mic-blocked")),
                CameraTile("e", "Galaxy Tab S9", phase = CameraPhase.Offline),
                CameraTile("f", "Pixel 7a", phase = CameraPhase.NeedsApk),
            ),
        ),
        dark = false,
        density = LinkDensity.Pointer,
        onMac = true,
    )
}

/** Ended tiles next to live and listening ones, in the dark theme. */
@Preview(widthDp = 860, heightDp = 1100)
@Composable
private fun CameraTileEndedPreview() {
    // Live and Listening take a leading number before their named arguments. The first Live tile
    // is unlocked with empty levels, a preset and an explicit latencyMs. The second is locked with
    // levels and a null preset, and leaves latencyMs at its default. The three Ended tiles differ
    // only in their reason string.
    CamerasPreview(
        CamerasUiState(
            tiles = listOf(
                CameraTile("a", "Galaxy S24", phase = CameraPhase.Ended("time")),
                CameraTile("b", "Pixel 8", phase = CameraPhase.Ended("internet-off")),
                CameraTile(
                    "c",
                    "Pixel 9 Pro",
                    active = true,
                    phase = CameraPhase.Live,
                ),
                CameraTile(
                    "d",
                    "MacBook Pro",
                    mac = true,
                    active = true,
                    phase = CameraPhase.Live,
                ),
                CameraTile(
                    "e",
                    "Galaxy Tab S9",
                    active = true,
                    phase = CameraPhase.Opening,
                ),
                CameraTile("f", "Pixel 7a", phase = CameraPhase.Ended("not-shown")),
            ),
        ),
        dark = true,
        density = LinkDensity.Pointer,
        onMac = true,
    )
}

/** Full-pane mode: one camera fills the pane, with the talk bar idle. */
@Preview(widthDp = 900, heightDp = 600)
@Composable
private fun CameraFullPanePreview() {
    // fullPaneId matches the talk bar's targetId, so the same camera is both enlarged and the talk
    // target. speaking is true.not(), which is false, giving the idle bar, and canLead is true.
    CamerasPreview(
        CamerasUiState(
            tiles = sampleTiles,
            talk = TalkBar(
                id = "pixel",
                device = "Pixel 9 Pro",
                allowed = true,
                talking = true.not(),
                space = true,
            ),
            full = "pixel",
        ),
        dark = false,
        density = LinkDensity.Pointer,
        onMac = true,
    )
}

/** Full-pane mode on a narrow touch screen while speaking. */
@Preview(widthDp = 412, heightDp = 900)
@Composable
private fun CameraFullPaneTalkingPreview() {
    // Same full-pane target as the idle preview, but speaking is true and canLead is false, drawn
    // dark on a touch layout with onMac off.
    CamerasPreview(
        CamerasUiState(
            tiles = sampleTiles,
            talk = TalkBar(
                id = "pixel",
                device = "Pixel 9 Pro",
                allowed = true,
                talking = true,
                space = false,
            ),
            full = "pixel",
        ),
        dark = true,
        density = LinkDensity.Touch,
        onMac = false,
    )
}

/** The photo-saved notice over the grid. */
@Preview(widthDp = 980, heightDp = 720)
@Composable
private fun CamerasPagePhotoSavedPreview() {
    // Only photoSavedMsg is set beyond the tiles, so any change from the plain grid comes from
    // that flag alone.
    CamerasPreview(
        CamerasUiState(
            tiles = sampleTiles,
            photoSaved = true,
        ),
        dark = false,
        density = LinkDensity.Pointer,
        onMac = true,
    )
}

/** The pin pane opened over the grid on a narrow touch screen. */
@Preview(widthDp = 412, heightDp = 860)
@Composable
private fun CameraPinPanePreview() {
    // The pin's targetId and label match the full-pane target; spliced is false and queue is 3, so
    // the pane shows a nonzero queue.
    CamerasPreview(
        CamerasUiState(
            tiles = sampleTiles,
            pin = CameraPin(
                id = "pixel",
                name = "Pixel 9 Pro",
                typed = 3,
            ),
        ),
        dark = false,
        density = LinkDensity.Touch,
        onMac = false,
    )
}

// The cameras page on each preview screen size.

@Composable
private fun CamerasOn(
    screen: PreviewScreen,
    state: CamerasUiState = CamerasUiState(
        tiles = sampleDeviceTiles,
        talk = TalkBar("pixel", "Alex's Pixel 9", allowed = true, talking = false, space = false),
    ),
) = PreviewOnScreen(screen, false) {
    // access is null and every callback is an empty lambda, so taps, zoom gestures and talk
    // presses do nothing here. Without an explicit state, the default shows the device tiles with
    // a non-speaking, non-leading talk bar.
    CamerasPage(
        state = state,
        watch = WatchUiState(),
        onEvent = {},
        onWatchEvent = {},
        video = SampleCameraVideo,
    )
}

/**
 * Each size preview below passes only a PreviewScreen to CamerasOn, so all show the same default
 * state and differ only in screen size and shape.
 */
@Preview
@Composable
private fun CamerasOnSmallPhonePreview() = CamerasOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun CamerasOnFoldCoverPreview() = CamerasOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun CamerasOnFoldInnerPreview() = CamerasOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun CamerasOnPhoneLandscapePreview() = CamerasOn(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun CamerasOnDevicePortraitPreview() = CamerasOn(PreviewScreen.DevicePortrait)

/**
 * To cover another size, add one more single-line preview calling CamerasOn the same way.
 */
@Preview
@Composable
private fun CamerasOnDevicePreview() = CamerasOn(PreviewScreen.Device)

/**
 * Settings variant: zoomOut is true and viewingTileId is left at its default, so no single tile is
 * singled out.
 */
@Preview
@Composable
private fun CamerasSettingsOnSmallPhonePreview() =
    CamerasOn(
        PreviewScreen.SmallPhone,
        CamerasUiState(tiles = sampleDeviceTiles, settings = true),
    )

@Preview
@Composable
private fun CamerasSettingsOnPhoneLandscapePreview() =
    CamerasOn(
        PreviewScreen.PhoneLandscape,
        CamerasUiState(tiles = sampleDeviceTiles, settings = true),
    )

/**
 * Full-camera variant: viewingTileId matches the id of the first sample tile, which is online and
 * wants in.
 */
@Preview
@Composable
private fun CameraFullOnSmallPhonePreview() =
    CamerasOn(
        PreviewScreen.SmallPhone,
        CamerasUiState(tiles = sampleDeviceTiles, full = "pixel"),
    )

@Preview
@Composable
private fun CameraFullOnPhoneLandscapePreview() =
    CamerasOn(
        PreviewScreen.PhoneLandscape,
        CamerasUiState(tiles = sampleDeviceTiles, full = "pixel"),
    )

/**
 * These five previews share IosCamerasState and differ only in the device frame, so layout
 * differences between them come from screen size alone.
 */
@Preview
@Composable
private fun CamerasOnIPhonePreview() = CamerasOnIos(PreviewScreen.IPhone)

@Preview
@Composable
private fun CamerasOnIPhoneLandscapePreview() = CamerasOnIos(PreviewScreen.IPhoneLandscape)

@Preview
@Composable
private fun CamerasOnIPadPortraitPreview() = CamerasOnIos(PreviewScreen.IPadPortrait)

@Preview
@Composable
private fun CamerasOnIPadLandscapePreview() = CamerasOnIos(PreviewScreen.IPadLandscape)

@Preview
@Composable
private fun CamerasOnIPadSplitPreview() = CamerasOnIos(PreviewScreen.IPadSplit)

/**
 * copy keeps the tiles, focus mode and capture session of IosCamerasState and flips only
 * photoSavedInFiles; the next preview sets it to false for the opposite outcome.
 */
@Preview
@Composable
private fun CamerasPhotoSavedInFilesOnIPhonePreview() =
    CamerasOnIos(PreviewScreen.IPhone, IosCamerasState.copy(photoSaved = true))

@Preview
@Composable
private fun CamerasPhotoFailedOnIPhonePreview() =
    CamerasOnIos(PreviewScreen.IPhone, IosCamerasState.copy(photoSaved = false))

/**
 * Same single-tile view as the Android full-camera previews, but with the iOS state's focus mode
 * and capture session.
 */
@Preview
@Composable
private fun CameraFullOnIPhonePreview() =
    CamerasOnIos(PreviewScreen.IPhone, IosCamerasState.copy(full = "pixel"))

/**
 * The talk bar's viewerId matches viewingTileId, so both point at the same tile; deaf and
 * iHoldTalk are true and auth is false.
 */
@Preview
@Composable
private fun CameraFullTalkingOnIPhoneLandscapePreview() =
    CamerasOnIos(
        PreviewScreen.IPhoneLandscape,
        IosCamerasState.copy(
            talk = TalkBar("pixel", "Alex's Pixel 9", allowed = true, talking = true, space = false),
            full = "pixel",
        ),
    )

/*
 * Builds the cameras page from composables. A preview helper shows the localized subtitle on
 * sample screens. The main content stacks a header row, made of a feature badge and the subtitle,
 * above CamerasBody. The watch content gives the padded area to WatchSection. State, hosts and
 * event callbacks come from the caller and are passed on unchanged; showWatch is the only value
 * worked out here.
 */
/**
 * The two preview functions below share this body, so the only thing that changes between them is
 * the screen that PreviewOnScreen lays it out on.
 */
@Composable
private fun CamerasPhoneOn(screen: PreviewScreen) {
    PreviewOnScreen(screen) {
        Text(text = stringResource(Res.string.cameras_subtitle))
    }
}

@Preview
@Composable
private fun CamerasPhoneOnSmallPhonePreview() {
    CamerasPhoneOn(PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun CamerasPhoneOnPhoneLandscapePreview() {
    CamerasPhoneOn(PreviewScreen.PhoneLandscape)
}

@Composable
private fun CamerasPageContent(
    spacing: LinkSpacing,
    state: CamerasUiState,
    onEvent: (CamerasEvent) -> Unit,
    video: @Composable (String, Modifier) -> Unit,
    onMac: Boolean,
    apkNote: @Composable (String, Modifier) -> Unit,
    watch: WatchUiState,
    savedPlace: BrowseSavedPlace,
    padding: PaddingValues,
) {
    // fillMaxSize runs before padding, so the caller's insets sit inside the full area rather than
    // shrinking the space that gets filled.
    Column(
        modifier = Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header is indented by s4 on both sides and gets s3 below it. spacedBy puts s3
        // between the badge and the text.
        Row(
            modifier = Modifier.padding(
                start = spacing.s4,
                end = spacing.s4,
                bottom = spacing.s3,
            ),
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            FeatureBadge(feature = Feature.Cameras, size = LinkSizes.featureBadgeSmall)
            Text(
                text = stringResource(Res.string.cameras_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
            )
        }
        // Example of the flag: if viewerOnly is false and access is Nobody, showWatch is true. If
        // viewerOnly is true, it is false whatever the access is.
        CamerasBody(
            state = state,
            onEvent = onEvent,
            video = video,
            onMac = onMac,
            apkNote = apkNote,
            // Only when not viewer-only and nobody may watch.
            lookingOff = !state.viewerOnly && watch.access == WatchAccess.Nobody,
            savedPlace = savedPlace,
        )
    }
}

@Composable
private fun CamerasWatchContent(
    watch: WatchUiState,
    onWatchEvent: (WatchEvent) -> Unit,
    padding: PaddingValues,
) {
    // WatchEvent values go straight to onWatchEvent, and nothing here changes them.
    WatchSection(
        state = watch,
        onEvent = onWatchEvent,
        modifier = Modifier.fillMaxSize().padding(padding),
    )
}

/*
 * Builds parts of the cameras screen: pill buttons laid out in a flow row, one grid cell per
 * camera tile, and a single button for the state where cameras are off. Every user action goes out
 * through one callback, either as a CamerasEvent value or as a plain function the caller passes
 * in.
 */
/**
 * Each click lambda is wrapped in remember(onEvent), so it keeps the same instance across
 * recompositions and is rebuilt only when the caller passes a new onEvent.
 */
@Composable
private fun FlowRowScope.CamerasBodyActions(
    onMac: Boolean,
    onEvent: (CamerasEvent) -> Unit,
) {
    // On a Mac host the camera-mode label differs and the this-device settings button is hidden.
    PillButton(
        text = stringResource(if (onMac) Res.string.camera_mode_use_mac else Res.string.camera_mode_use),
        onClick = remember(onEvent) { { onEvent(CamerasEvent.CameraMode(true)) } },
        modifier = Modifier.testTag("e2e:cameras.cameraMode"),
        style = PillStyle.Tonal,
        leadingIcon = painterResource(DesignRes.drawable.ic_camera),
    )
    if (!onMac) {
        PillButton(
            text = stringResource(Res.string.cameras_this_device),
            onClick = remember(onEvent) { { onEvent(CamerasEvent.Settings(true)) } },
            modifier = Modifier.testTag("e2e:cameras.settings"),
            style = PillStyle.Tonal,
            leadingIcon = painterResource(DesignRes.drawable.ic_settings),
        )
    }
}

/**
 * This is a plain grid-scope builder, not a composable, so it only adds items. Each cell's content
 * is composed later, when the grid shows that cell.
 */
private fun LazyGridScope.camerasBodyTiles(
    state: CamerasUiState,
    onEvent: (CamerasEvent) -> Unit,
    video: @Composable (CameraTile, Modifier) -> Unit,
    apkNote: (@Composable (CameraTile, Modifier) -> Unit)?,
) {
    // Cells follow the order of state.tiles, and each cell is keyed by tile id so its state stays
    // with it when tiles move. Duplicate ids make the lazy grid fail on the repeated key.
    items(
        items = state.tiles,
        key = { it.id },
        itemContent = { tile ->
            CameraTileCell(
                tile = tile,
                video = video,
                apkNote = apkNote,
                onEvent = onEvent,
            )
        },
    )
}

@Composable
private fun FlowRowScope.LookingOffChooseRow(onChoose: () -> Unit) {
    // onChoose is passed straight through without remember, so the click lambda is only as stable
    // as the one the caller provides.
    PillButton(
        text = stringResource(Res.string.cameras_off_action),
        onClick = onChoose,
        modifier = Modifier.testTag("e2e:cameras.lookingOff.choose"),
        style = PillStyle.Primary,
        leadingIcon = painterResource(DesignRes.drawable.ic_settings),
    )
}

/*
 * Two private composables for a cameras screen. One is a card shown when cameras are off: an icon
 * and title row, a body text, and a button that calls its onChoose callback. The other is a
 * full-width box that pins a pill-shaped clickable row to its bottom centre. A tap on that row
 * sends SelectTalkCamera with the id of the state's talkCamera, and the caller supplies the row's
 * content.
 */
@Composable
private fun LookingOffCard(onChoose: () -> Unit, modifier: Modifier = Modifier) {
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    Surface(modifier = modifier) {
        Column(
            modifier = Modifier.padding(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
                // The icon is decorative (null contentDescription), so screen readers skip it. The
                // title next to it carries the meaning.
                Icon(
                    painter = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_camera),
                    contentDescription = null,
                    modifier = Modifier.size(LinkSizes.actionTileIcon),
                    tint = colors.warning,
                )
                // weight(1f) gives the title all the width left after the icon, so long titles
                // wrap instead of pushing the icon off the row.
                Text(stringResource(Res.string.cameras_off_title), modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            }
            Text(stringResource(Res.string.cameras_off_body), color = colors.text2, style = MaterialTheme.typography.bodyMedium)
            // FlowRow lets the action wrap onto its own line when the card is too narrow.
            FlowRow {
                LookingOffChooseRow(onChoose)
            }
        }
    }
}

/*
 * Builds the camera screen's Compose pieces: a talk bar, a PIN pane and a design preview. The talk
 * bar reports a press when a finger goes down and a release when it lifts, and both events carry
 * the same press object. It takes what it shows from a TalkBar value. The PIN pane reuses the
 * remote-control pin pad and turns its RemoteScreenEvent callbacks into CamerasEvent values for
 * the single onEvent handler.
 */
/**
 * The talk-to-camera bar: a microphone icon (crossed out when talking is not allowed), the talk
 * status for the device, and a space-bar hint while talking is possible but not active.
 */
@Composable
fun TalkPanel(
    talk: TalkBar,
    onEvent: (CamerasEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkSpacing
    Surface(
        modifier = modifier
            // Holds the talk press exactly while the finger is down.
            .pointerInput(talk.device) {
                // The pointerInput block is keyed on talk.device, so the gesture detector restarts
                // when the device changes. Inside onPress, the coroutine suspends in awaitRelease
                // between the two events. Passing the same press instance to both lets the handler
                // match a release to its press.
                detectTapGestures(
                    onPress = { tap ->
                        val press = PressInteraction.Press(tap)
                        onEvent(CamerasEvent.Talk(true))
                        try {
                            awaitRelease()
                        } finally {
                            onEvent(CamerasEvent.Talk(false))
                        }
                    }
                )
            },
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        // The spacing puts an s2 gap between children, and the row keeps the icon and texts
        // centred horizontally inside the padded surface.
        Row(
            modifier = Modifier.padding(horizontal = spacing.s4, vertical = spacing.s3),
            horizontalArrangement = Arrangement.spacedBy(spacing.s2, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only talk.allowed picks the icon, so it shows a microphone even while talking. The
            // null content description leaves the icon unlabelled.
            Icon(
                painterResource(
                    if (talk.allowed) DesignRes.drawable.ic_microphone else DesignRes.drawable.ic_mic_off
                ),
                null,
                Modifier.size(LinkSpacing.s4_5),
            )
            Text(
                when {
                    // The branches are checked in order, so "not allowed" wins over "talking". For
                    // example, allowed=false with talking=true still shows the not-allowed text
                    // with the device name.
                    !talk.allowed -> stringResource(Res.string.cameras_talk_not_allowed, talk.device)
                    talk.talking -> stringResource(Res.string.cameras_talking)
                    else -> stringResource(Res.string.cameras_talk_to, talk.device)
                },
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge,
            )
            // The space-bar hint needs all three conditions. With space=true and allowed=true, it
            // shows until talking becomes true and is hidden while talking.
            if (talk.space && talk.allowed && !talk.talking) {
                Text(
                    stringResource(Res.string.cameras_talk_space),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/**
 * The camera PIN pane: the remote-control pin pad, with its events forwarded as camera events.
 */
@Composable
fun CameraPinPane(
    pin: CameraPin,
    onEvent: (CamerasEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The pin pad draws from the same CameraPin state and sends its events through the mapping
    // below.
    PinPad(
        pin = RemoteScreenUiState.Phase.Pin(
            typed = pin.typed,
            remember = pin.remember,
            triesLeft = pin.triesLeft,
            nextWaitMinutes = pin.nextWaitMinutes,
            wrong = pin.wrong,
            waitSeconds = pin.waitSeconds,
            waitTotalSeconds = pin.waitTotalSeconds,
            checking = pin.checking,
        ),
        onEvent = { event ->
            when (event) {
                is RemoteScreenEvent.PinDigit -> onEvent(CamerasEvent.PinDigit(event.digit))
                RemoteScreenEvent.PinDelete -> onEvent(CamerasEvent.PinDelete)
                RemoteScreenEvent.PinUnlock -> onEvent(CamerasEvent.PinUnlock)
                is RemoteScreenEvent.PinRememberChanged -> onEvent(CamerasEvent.PinRemember(event.remember))
                // The pad's Stop event closes the PIN pane. Any other remote event falls through
                // the else branch and is dropped.
                RemoteScreenEvent.Stop -> onEvent(CamerasEvent.PinClose)
                else -> {}
            }
        },
        modifier = modifier,
    )
}

// iOS layout: empty watch state and an optional place where saved files go.
@Composable
private fun CamerasOnIos(
    screen: PreviewScreen,
    state: CamerasUiState = IosCamerasState,
    place: BrowseSavedPlace? = null
) {
    PreviewOnScreen(screen) {
        // With place left null, the page is previewed without a saved-file location.
        CamerasPage(
            state = state,
            watch = WatchUiState(),
            onEvent = {},
            onWatchEvent = {},
            video = SampleCameraVideo,
            apkNote = SampleApkNote,
            savedPlace = place
        )
    }
}

/*
 * Chooses between two layouts for the cameras page based on the Mac flag. The state, event
 * handler, the two Function4 slots and the saved place are passed straight through to the body
 * composables without being read here; only the branch decides which extra arguments they receive.
 */
// Page body: on Mac the cameras screen fills the window under its own header row,
// otherwise the device page wraps the same content.
@Composable
private fun CamerasPageLayout(
    onMac: Boolean,
    onClose: (() -> Unit)?,
    spacing: LinkSpacing,
    state: CamerasUiState,
    onEvent: (CamerasEvent) -> Unit,
    video: @Composable (String, Modifier) -> Unit,
    apkNote: @Composable (String, Modifier) -> Unit,
    savedPlace: BrowseSavedPlace,
    watch: WatchUiState,
) {
    // onClose is used only in the non-Mac branch, and watch only reaches camerasPageContent, so
    // neither has any effect on Mac.
    if (onMac) {
        Column(Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(spacing.s4),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s2),
            ) {
                // weight(1f) gives the title block all leftover row width, which pushes the
                // settings button to the trailing edge. The title-to-subtitle gap uses
                // LinkSpacing.s0_5 directly rather than the spacing parameter.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(LinkSpacing.s0_5)) {
                    Text(stringResource(Res.string.cameras_title), style = MaterialTheme.typography.headlineSmall)
                    Text(
                        stringResource(Res.string.cameras_subtitle),
                        style = MaterialTheme.typography.bodyMedium,
                        color = LinkTheme.colors.text2,
                    )
                }
                SettingsButton(onEvent)
            }
            // The Mac body gets a literal false in its sixth argument and no padding values,
            // because no page scaffold sits around it here.
            CamerasBody(state, onEvent, video, onMac, apkNote, false, savedPlace)
        }
    } else {
        // DevicePage supplies padding values to its content lambda, and they are forwarded so the
        // content can lay out clear of the page's own chrome.
        DevicePage(stringResource(Res.string.cameras_title), onClose) { paddingValues ->
            CamerasPageContent(spacing, state, onEvent, video, onMac, apkNote, watch, savedPlace, paddingValues)
        }
    }
}

@Composable
private fun CamerasPreviewContent(
    state: CamerasUiState,
    access: WatchAccess,
    onMac: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LinkTheme.colors.window),
        contentAlignment = Alignment.TopStart,
    ) {
        // onClose is a no-op lambda only when onMac is false; with onMac true it is null, so
        // CamerasPage gets no close handler.
        CamerasPage(
            state = state,
            watch = WatchUiState(access),
            onEvent = {},
            onWatchEvent = {},
            video = SampleCameraVideo,
            onMac = onMac,
            onClose = if (onMac) null else { {} },
            apkNote = SampleApkNote,
        )
    }
}
