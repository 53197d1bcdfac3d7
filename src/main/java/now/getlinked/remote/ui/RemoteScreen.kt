/*
 * Chooses what the remote-control screen shows from state.phase: the streaming view, the PIN step,
 * a connecting spinner or a stopped message, all drawn inside one full-size black Box. The Showing
 * branch passes the video slot, touch surface, cursor source, pointer handler and local pointer
 * icon straight on to Showing. It also turns a null safeArea into the safe-ui insets at that
 * point. The status panels only report user actions through onEvent, so the caller must change
 * state.phase for the screen to move on. The semantics properties declared here let UI tests read
 * the picture zoom and the drawn pointer shape.
 */
package now.getlinked.remote.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.isBackPressed
import androidx.compose.ui.input.pointer.isForwardPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isTertiaryPressed
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.rememberCoroutineScope
import now.getlinked.shortcuts.ui.ShortcutBar
import kotlinx.coroutines.launch
import now.getlinked.access.domain.MacPermission
import now.getlinked.designsystem.LinkColors
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.PreviewSystemBars
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.components.safeUi
import now.getlinked.display.ui.ReconnectingPill
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.MouseButton
import now.getlinked.input.domain.MousePointer
import now.getlinked.link.ui.ConnectingArt
import now.getlinked.remote.domain.KeyboardFrame
import now.getlinked.remote.domain.MacKeyboardPlace
import now.getlinked.remote.domain.MacModifier
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.PointerShape
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.remote.domain.RowKeys
import now.getlinked.remote.domain.SentLegend
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.UpgradeButton
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.remote_ask_on_mac
import now.getlinked.ui.resources.remote_close
import now.getlinked.ui.resources.remote_connecting
import now.getlinked.ui.resources.remote_keyboard_android
import now.getlinked.ui.resources.remote_needs_decoder
import now.getlinked.ui.resources.remote_not_included
import now.getlinked.ui.resources.remote_reconnect
import now.getlinked.ui.resources.remote_stop
import now.getlinked.ui.resources.remote_stopped_accessibility
import now.getlinked.ui.resources.remote_stopped_busy
import now.getlinked.ui.resources.remote_stopped_device_off
import now.getlinked.ui.resources.remote_stopped_ended
import now.getlinked.ui.resources.remote_stopped_failed
import now.getlinked.ui.resources.remote_stopped_idle
import now.getlinked.ui.resources.remote_stopped_no_pin
import now.getlinked.ui.resources.remote_stopped_off
import now.getlinked.ui.resources.remote_stopped_screen_recording
import now.getlinked.ui.resources.remote_stopped_title
import now.getlinked.ui.resources.remote_stopped_user
import now.getlinked.ui.resources.touch_input_hint_mouse
import now.getlinked.ui.resources.touch_input_hint_trackpad
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

private const val FADE_MS = 200

// Test tag of the remote picture area.
const val REMOTE_PICTURE_ROOM_TAG = "remote.picture.room"


// Test tag of the drawn remote pointer.
const val REMOTE_POINTER_TAG = "e2e:remote.pointer"


/**
 * Renders the remote peer's screen on a full-size black surface, and switches to a centred
 * status panel (connecting / stopped) whenever the remote isn't live. The PIN phase shows
 * [RemotePinScreen].
 *
 * When no [safeArea] is given, the `WindowInsets.safeUi` insets are used.
 */
@Composable
fun RemoteScreen(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    video: @Composable (Modifier) -> Unit,
    modifier: Modifier = Modifier,
    touchSurface: (@Composable (Modifier) -> Unit)? = null,
    // Insets handed to the streaming view; null falls back to the safe-`ui` insets.
    safeArea: PaddingValues? = null,
    moreShown: Boolean = false,
    barScrolled: Int = 0,
    // The remote cursor source, its shape, the local pointer stream handler and the local
    // pointer icon.
    cursor: (() -> Pair<Float, Float>?)? = remember { { null } },
    cursorShape: PointerShape? = null,
    onPointer: ((List<InputEvent>) -> Unit)? = null,
    localPointer: PointerIcon? = null,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            // Opaque black backdrop behind every phase.
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        // Binding phase here lets the Showing, Pin and Stopped branches use their smart-cast data.
        // Connecting is matched by equality rather than with is, because it carries no data.
        when (val phase = state.phase) {
            is RemoteScreenUiState.Phase.Showing -> Showing(
                state = state,
                showing = phase,
                onEvent = onEvent,
                video = video,
                touchSurface = touchSurface,
                safeArea = safeArea ?: WindowInsets.safeUi.asPaddingValues(),
                moreShown = moreShown,
                barScrolled = barScrolled,
                cursor = cursor,
                cursorShape = cursorShape,
                onPointer = onPointer,
                localPointer = localPointer,
            )

            // The PIN step before the video starts.
            is RemoteScreenUiState.Phase.Pin -> RemotePinScreen(state, phase, onEvent)

            // While connecting, the only action offered is cancelling. Nothing is shown that
            // depends on progress.
            RemoteScreenUiState.Phase.Connecting -> CentredPanel {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Only emits Stop, leaving the phase unchanged. The art stays until the owner
                    // of state replaces the phase.
                    stopButton(state, onEvent)
                }
            }

            is RemoteScreenUiState.Phase.Stopped -> CentredPanel {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The stop reason as a message, with Close and Reconnect or Ask on Mac. The
                    // panel stays on screen until state.phase changes, for example to Connecting.
                    stoppedContent(phase, state, onEvent)
                }
            }
        }
    }
}

/*
 * Overlays the remote screen with a mac pointer that follows the cursor. The pointer art is
 * decoded once per shape id and sized from the shape's point dimensions times the dp covered by
 * one screen point; without usable art it falls back to a drawn arrow. The cursor is mapped
 * through the zoom into view fractions, and that mapping is passed as a lambda to the offset and
 * graphics layer helpers.
 */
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
            .offset { pointerOffset(placed = placed, drawn = real, perPoint = perPoint, roomWidth = roomWidth, roomHeight = roomHeight) }
            .testTag(tag)
            .semantics { pointerSemantics(shape = shape) }
            .graphicsLayer { pointerAlpha(placed = placed, graphicsLayer = this) }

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

/*
 * Lays out the remote screen's bottom bar: an optional fixed-width keyboard button, a centered tab
 * that fills the rest, and a matching trailing spacer.
 */
@Composable
private fun BottomRow(modifier: Modifier, keyboardButton: (@Composable () -> Unit)?, tab: @Composable () -> Unit) {
    // The slot width is the split keyboard's leading part, gap and trailing part added together,
    // so both side slots are exactly this wide.
    val buttonWidth = LinkSizes.keyboardSplitLeading.width + LinkSizes.keyboardSplitGap + LinkSizes.keyboardSplitTrailing.width
    Row(
        modifier = modifier.fillMaxWidth().height(LinkSizes.remoteBarRow),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s2),
    ) {
        // When no keyboard button is given, both side slots are skipped and the tab spans the
        // whole row.
        if (keyboardButton != null) {
            Box(modifier = Modifier.width(buttonWidth)) { keyboardButton() }
        }
        // The weight gives the tab whatever width remains after the fixed slots and the spacedBy
        // gaps.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            tab()
        }
        // Mirrors the keyboard button's width so the tab stays centered.
        if (keyboardButton != null) {
            Spacer(modifier = Modifier.width(buttonWidth))
        }
    }
}

/*
 * Drives the show and hide motion of the remote pill and its Mac tab from one animated 0..1 value.
 * pillShown turns a boolean into that value, which Tab and Pill both read: the pill slides down
 * from above by its own height while fading in, and the tab is drawn only while the value is below
 * 1 and the state does not mark the pill visible. Pill watches presses without consuming them,
 * while keepsTouches consumes every change.
 */
/** Animated 0..1 visibility of the pill; snaps instead of animating when reduced motion is on. */
@Composable
private fun pillShown(visible: Boolean): Float {
    // Starting at the current target means the first composition shows the pill in place rather
    // than animating to it.
    val shown = remember { Animatable(if (visible) 1f else 0f) }
    val reduceMotion = LocalReduceMotion.current
    // A change of visible restarts this effect, which cancels any animation still running and
    // begins the new one from the current value.
    LaunchedEffect(visible) {
        val target = if (visible) 1f else 0f
        when {
            reduceMotion -> shown.snapTo(target)
            // Showing uses a spring; hiding uses a fixed 200 ms tween.
            visible -> shown.animateTo(target, spring(stiffness = 400f))
            else -> shown.animateTo(target, tween(FADE_MS))
        }
    }
    // Reading the value here recomposes callers on every animation frame.
    return shown.value
}

/** Mac tab, shown only while the pill is not fully visible. */
@Composable
private fun Tab(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    shown: Float,
    dims: Boolean,
) {
    // The tab is hidden once the pill is fully shown or the state marks it visible.
    if (shown >= 1f || state.pillVisible) return

    RemoteTab(
        macName = state.macName,
        tabAt = state.tabAt,
        onTap = remember(onEvent) { { onEvent(RemoteScreenEvent.OpenPill) } },
        modifier = Modifier.graphicsLayer {
            // The tab slides down as the pill goes away.
            translationY = -24.dp.toPx() * shown
        },
        inert = dims,
    )
}

@Composable
private fun Pill(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    shown: Float,
    modifier: Modifier = Modifier,
) {
    // Nothing is composed once the pill is fully hidden.
    if (shown <= 0f) return

    val view = modifier
        .fillMaxWidth()
        .padding(start = LinkSpacing.s2, end = LinkSpacing.s2)
        .graphicsLayer {
            val dy = -size.height
            // With a height of 60 px and shown 0.5, the pill sits 30 px above its place.
            translationY = dy * (1f - shown)
            alpha = shown
        }
        .pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    // Observe only, never consume, so touches still reach what lies below.
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    // This fires on every event while any pointer is down, so moving a held finger
                    // sends PassTap repeatedly.
                    if (event.changes.any { it.pressed }) onEvent(RemoteScreenEvent.PillTapped)
                }
            }
        }

    RemotePill(
        state = state,
        onEvent = onEvent,
        modifier = view,
    )
}

/** Keeps pointer events from passing through to what lies behind this element. */
fun Modifier.keepsTouches(): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            // Consuming each change on the Main pass keeps the event from elements drawn behind.
            awaitPointerEvent().changes.forEach { it.consume() }
        }
    }
}

/*
 * Builds pieces of the remote screen: a surface that turns local pointer input into remote mouse
 * events, a caption hinting how touch input behaves, and a centred panel. The pointer surface
 * keeps one MousePointer across recompositions, passes each pointer event, the current zoom and
 * the held buttons to it, and forwards any non-empty batch of events to the caller. When the
 * surface leaves the composition, it sends whatever release() returns. CentredPanel places any
 * content in a width-capped tonal panel inside the safe area.
 */
@Composable
private fun MousePointerSurface(
    zoom: PictureZoom,
    onPointer: (List<InputEvent>) -> Unit,
    modifier: Modifier,
) {
    // remember keeps a single MousePointer for as long as the surface stays composed, so the state
    // it tracks survives recompositions.
    val mouse = remember { MousePointer() }
    // pointerInput and DisposableEffect are keyed on Unit and never restart, so
    // rememberUpdatedState is what lets them read the latest zoom and callback instead of the
    // first ones.
    val placed = rememberUpdatedState(zoom)
    val send = rememberUpdatedState(onPointer)
    // The Unit key means disposal runs only when the surface leaves the composition, not when zoom
    // or onPointer change. Any buttons still held are let go then.
    DisposableEffect(Unit) { MousePointerReleaseOnDispose(mouse, send) }
    Box(
        modifier.pointerInput(Unit) {
            // The loop ends only when the pointerInput coroutine is cancelled.
            awaitPointerEventScope { mousePointerEventLoop(mouse, placed, send) }
        }
    )
}

// Maps the pressed pointer buttons to the remote mouse buttons.
internal fun PointerButtons.held(): Set<MouseButton> = buildSet {
    if (isPrimaryPressed) add(MouseButton.Primary)
    if (isSecondaryPressed) add(MouseButton.Secondary)
    // The tertiary pointer button is reported as the remote Middle button.
    if (isTertiaryPressed) add(MouseButton.Middle)
    if (isBackPressed) add(MouseButton.Back)
    if (isForwardPressed) add(MouseButton.Forward)
}

@Composable
private fun Hint(input: InputMode, modifier: Modifier = Modifier) {
    Text(
        text = stringResource(
            if (input == InputMode.Trackpad) Res.string.touch_input_hint_trackpad else Res.string.touch_input_hint_mouse
        ),
        modifier = modifier
            .padding(horizontal = LinkTheme.spacing.s4)
            .background(Color.Black.copy(alpha = 0.6f), LinkTheme.shapes.lg)
            .padding(horizontal = LinkSpacing.s4_5, vertical = LinkSpacing.s2_5),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
fun CentredPanel(content: @Composable () -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.safeUi)
            .padding(LinkTheme.spacing.s6),
        contentAlignment = Alignment.Center,
    ) {
        TonalPanel(
            modifier = Modifier.widthIn(max = LinkSizes.overlayPanel),
            contentPadding = PaddingValues(LinkTheme.spacing.s8),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            content()
        }
    }
}

/*
 * Maps a stopped remote session to a localized message and shows a black placeholder when no
 * picture decoder is available. It also defines two semantics keys that carry the picture's zoom
 * factor and the pointer shape in the semantics tree. The message helper is composable because it
 * reads string resources, so it can only be called during composition.
 */
/**
 * Zoom factor of the remote picture, exposed through semantics.
 */
val RemotePictureZoom: SemanticsPropertyKey<Float> = SemanticsPropertyKey("RemotePictureZoom")
/**
 * Extension property delegated to the key, so a semantics block can write remotePictureZoom = 2f
 * and readers can look it up under RemotePictureZoom.
 */
var SemanticsPropertyReceiver.remotePictureZoom by RemotePictureZoom

/**
 * Shape of the drawn remote pointer, exposed through semantics.
 */
val RemotePointerShape: SemanticsPropertyKey<String> = SemanticsPropertyKey("RemotePointerShape")
/**
 * Same delegation pattern as the zoom property, carrying the pointer shape as a String.
 */
var SemanticsPropertyReceiver.remotePointerShape by RemotePointerShape

/** Stop reason for a device that isn't included in the link. */
private const val REASON_NOT_INCLUDED = "not-included"

/**
 * Matches the reason exactly and case-sensitively, and every reason except "idle" puts the device
 * mac into the message. Any reason not listed, for example "timeout", falls to the generic failed
 * message.
 */
@Composable
private fun stoppedText(stopped: RemoteScreenUiState.Phase.Stopped, mac: String): String = when (stopped.reason) {
    REASON_NOT_INCLUDED -> stringResource(Res.string.remote_not_included, mac)
    "no-pin" -> stringResource(Res.string.remote_stopped_no_pin, mac)
    "permission" -> when (stopped.askable) {
        // For "permission", only MacPermission.Accessibility gets its own text; every other
        // askable value gets the screen-recording text.
        MacPermission.Accessibility -> stringResource(Res.string.remote_stopped_accessibility, mac)
        else -> stringResource(Res.string.remote_stopped_screen_recording, mac)
    }
    "off" -> stringResource(Res.string.remote_stopped_off, mac)
    "busy" -> stringResource(Res.string.remote_stopped_busy, mac)
    "idle" -> stringResource(Res.string.remote_stopped_idle)
    "user" -> stringResource(Res.string.remote_stopped_user, mac)
    "ended" -> stringResource(Res.string.remote_stopped_ended, mac)
    "device-off" -> stringResource(Res.string.remote_stopped_device_off, mac)
    else -> stringResource(Res.string.remote_stopped_failed, mac)
}

/** Shown instead of the picture when no decoder is available. */
@Composable
fun RemoteDecoderMissing(modifier: Modifier = Modifier) {
    // Padding is applied after the background, so the black fill covers the padding, and the text
    // is centered inside.
    Box(
        modifier.background(Color.Black).padding(LinkTheme.spacing.s6),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(Res.string.remote_needs_decoder),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * Wraps the placeholder in LinkTheme so that LinkTheme.spacing and the typography have values in
 * the preview.
 */
@Preview
@Composable
private fun RemoteDecoderMissingPreview() = LinkTheme(LinkDensity.Touch) {
    RemoteDecoderMissing()
}

/*
 * Renders design previews of the remote screen in each phase it can show. Most previews build a
 * RemoteScreenUiState and hand it to RemoteScreenPreview, which wraps RemoteScreenContent in
 * LinkTheme at touch density and fills its picture slot with RemotePreviewPicture. The upgrade
 * preview instead renders RemoteScreenNotIncluded directly, with the entitlement and store-opening
 * composition locals set around it.
 */
/**
 * Fills the box with surfaceHigh, then draws a translucent, outlined quadrilateral behind any
 * content, plus a ringed dot at one corner, all placed as fractions of the box size so the drawing
 * scales with it.
 */
@Composable
fun RemotePreviewPicture(
	modifier: Modifier,
) {
	val colors = LinkTheme.colors
	Box(
		modifier.background(colors.surfaceHigh).drawBehind {
			// This point is both the path's first vertex and the dot's center, so the shape and
			// dot stay joined at any size; for a 400x300 box it lands at (296, 216).
			val display = Offset(size.width * 0.74f, size.height * 0.72f)
			val keyboard = Path().apply {
				moveTo(display.x, display.y)
				lineTo(size.width * 0.64f, size.height * 0.50f)
				lineTo(size.width * 0.86f, size.height * 0.48f)
				lineTo(size.width * 0.91f, size.height * 0.66f)
				close()
			}
			drawPath(keyboard, color = colors.primary.copy(alpha = 0.24f))
			// The stroke is drawn after the fill so the stronger outline sits on top of the
			// 0.24-alpha interior.
			drawPath(keyboard, color = colors.primary.copy(alpha = 0.56f), style = Stroke(width = 3f))
			// A 7px onSurface circle under a 4px accent circle leaves a 3px ring around the accent
			// dot.
			drawCircle(colors.onSurface, radius = 7f, center = display)
			drawCircle(colors.primary, radius = 4f, center = display)
		},
	)
}

/**
 * The cursor default reads the earlier state parameter, so zoomed states get a cursor at (0.55,
 * 0.45) and other states get none unless the caller passes one.
 */
@Composable
private fun RemoteScreenPreview(
    state: RemoteScreenUiState,
    dark: Boolean? = null,
    cursor: Pair<Float, Float>? = if (state.zoom.zoomed) 0.55f to 0.45f else null,
    shape: PointerShape? = null,
) {
	val density = LinkDensity.Touch
	// Follow the system theme unless the preview pins one
	val useSystemTheme = dark ?: isSystemInDarkTheme()
	LinkTheme(density, dark = useSystemTheme) {
		RemoteScreenPreviewContent(
			state = state,
			cursor = cursor,
			shape = shape,
		)
	}
}

@Preview
@Composable
private fun RemoteScreenTrackpadPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
			input = InputMode.Trackpad,
			pillVisible = true,
			hint = InputMode.Trackpad,
			displays = sampleRemoteDisplays(),
		),
	)
}

@Preview
@Composable
private fun RemoteScreenPermissionPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Stopped(reason = "permission", askable = MacPermission.Accessibility),
			input = InputMode.Trackpad,
			pillVisible = false,
		),
	)
}

@Preview
@Composable
private fun RemoteScreenNotIncludedPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Stopped(reason = "not-included"),
			input = InputMode.Trackpad,
			pillVisible = false,
		),
	)
}

@Preview
@Composable
private fun RemoteScreenNotIncludedUpgradePreview() {
	// Pins the free entitlement and a no-op store action, so the upgrade path renders but does
	// nothing when tapped.
	CompositionLocalProvider(
		LocalEntitlement provides Entitlement.free,
		LocalOpenStore provides {},
	) {
		RemoteScreenPreview(
			RemoteScreenUiState(
				macName = "Robin's MacBook Pro",
				phase = RemoteScreenUiState.Phase.Stopped(reason = "not-included"),
				input = InputMode.Trackpad,
				pillVisible = false,
			),
		)
	}
}

@Preview
@Composable
private fun RemoteScreenDesktopPreview() {
	// Passing an explicit cursor overrides the zoom-based default, and offsetX shifts the shown
	// region 1280 px along the 2560-wide desktop.
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Studio Mac",
			phase = RemoteScreenUiState.Phase.Showing(width = 2560, height = 1600),
			input = InputMode.Mouse,
			hint = InputMode.Mouse,
			displays = sampleRemoteDisplays(),
			pillVisible = true,
			desktop = true,
		),
		cursor = 0.42f to 0.38f,
	)
}

@Preview
@Composable
private fun RemoteScreenTabPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
			input = InputMode.Trackpad,
			pillVisible = false,
		),
	)
}

@Preview
@Composable
private fun RemoteScreenConnectingPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Connecting,
			input = InputMode.Trackpad,
			pillVisible = false,
		),
	)
}

@Preview
@Composable
private fun RemoteScreenEndedPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Stopped(reason = "ended"),
			input = InputMode.Trackpad,
			pillVisible = false,
		),
	)
}

/*
 * Compose previews that render the remote-control screen in fixed sample states, so its layouts
 * can be checked without a live host. Most previews build a RemoteScreenUiState with a 1600×1000
 * stream (a 16:10 frame) and hand it to a preview wrapper. The narrow variants go through
 * NarrowPhonePreview, which fixes a 360×780 dp phone box and replaces every input RemoteScreen
 * needs with an empty or placeholder value. One preview draws KeyAccessoryBar alone. Nothing here
 * keeps state or sends input.
 */
/**
 * Android soft keyboard over trackpad mode, with Command as the only entry in activeModifiers.
 */
@Preview
@Composable
private fun RemoteScreenAndroidKeyboardPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = false,
        keyboard = true,
        held = setOf(ShortcutKey.Command),
      ),
  )
}

/**
 * Mac keyboard selected with a sample session while hasMacKeyboardSession stays false, which the
 * name ties to the docked form.
 */
@Preview
@Composable
private fun RemoteScreenMacKeyboardDockedPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = false,
        keyboardChoice = RemoteKeyboard.Mac,
        macKeyboard = sampleMacKeyboard(),
      ),
  )
}

/**
 * Same state as the docked preview, forced dark so both palettes can be compared.
 */
@Preview
@Composable
private fun RemoteScreenMacKeyboardDockedDarkPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = false,
        keyboardChoice = RemoteKeyboard.Mac,
        macKeyboard = sampleMacKeyboard(),
      ),
    dark = true,
  )
}

/**
 * Dark theme and no keyboardSession, so only the surrounding screen has keyboard content to draw.
 */
@Preview
@Composable
private fun RemoteScreenBottomRowDarkPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = false,
        // macOS keyboard selected without a keyboard session.
        keyboardChoice = now.getlinked.remote.domain.RemoteKeyboard.Mac,
      ),
    dark = true,
  )
}

/**
 * Differs from the docked preview only in pillVisible = true.
 */
@Preview
@Composable
private fun RemoteScreenMacKeyboardPillPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = true,
        keyboardChoice = now.getlinked.remote.domain.RemoteKeyboard.Mac,
        macKeyboard = sampleMacKeyboard(),
      ),
  )
}

/**
 * Uses mouse mode instead of trackpad, and passes an explicit KeyboardFrame to sampleMacKeyboard.
 */
@Preview
@Composable
private fun RemoteScreenMacKeyboardFloatingPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Mouse,
        pillVisible = true,
        // Keyboard in a floating frame.
        keyboardChoice = now.getlinked.remote.domain.RemoteKeyboard.Mac,
        macKeyboard =
          sampleMacKeyboard(
            true,
            KeyboardFrame(240f, 330f, 720f, 280f),
          ),
      ),
  )
}

/**
 * Stopped phase with reason "failed", so there are no stream dimensions to show.
 */
@Preview
@Composable
private fun RemoteScreenLostPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Stopped("failed"),
        input = InputMode.Mouse,
        pillVisible = false,
      ),
  )
}

/**
 * zoomed and sample displays set, so NarrowPhonePreview's zoom check supplies a cursor at (0.55,
 * 0.45).
 */
@Preview
@Composable
private fun RemoteScreenNarrowPillPreview() {
  // Narrow phone layout with the floating pill.
  NarrowPhonePreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = true,
        zoom = PictureZoom().pinched(0.5f, 0.5f, 2f),
        displays = sampleRemoteDisplays(),
      ),
  )
}

/**
 * Neither zoom nor a keyboard session is set, so the cursor default is null.
 */
@Preview
@Composable
private fun RemoteScreenNarrowTabPreview() {
  NarrowPhonePreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = false,
      ),
  )
}

@Preview
@Composable
private fun RemoteScreenNarrowTabDarkPreview() {
  NarrowPhonePreview(
    state =
      RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = false,
      ),
    dark = true,
  )
}

/**
 * Wraps RemoteScreen in a fixed phone-sized box with touch density, zero insets, no modifiers and
 * a no-op action sink, so only the passed state drives the layout.
 */
@Composable
private fun NarrowPhonePreview(
  state: RemoteScreenUiState,
  dark: Boolean = isSystemInDarkTheme(),
  cursor: Pair<Float, Float>? = if (state.zoom.zoomed) 0.55f to 0.45f else null,
) {
  LinkTheme(density = LinkDensity.Touch, dark = dark) {
    NarrowPhonePreviewContent(state = state, cursor = cursor)
  }
}

/*
 * Builds preview fixtures for the remote screen. A tiny PNG encoder turns hand-drawn RGBA rows
 * into a sample pointer shape. The preview functions feed fixed UI states, cursor positions and
 * keyboard placements into the shared preview wrappers. The pointer path runs from sampleIBeam to
 * png, which wraps the rows in one uncompressed zlib block and emits IHDR, IDAT and IEND chunks,
 * each with a CRC. The narrow previews copy the zoomed-fill state with a stronger zoom, while
 * DockedOnScreen decides which orientation's place the sample keyboard gets before drawing the
 * docked frame.
 */
/**
 * A sample I-beam pointer shape: a black beam with a one-pixel white halo, encoded as a PNG.
 */
private fun sampleIBeam(): PointerShape {
    // An 8 by 20 image gives 20 rows of 1 + 8 * 4 = 33 bytes, 660 in all, well under the
    // 65535-byte cap of the single stored block that png writes.
    val w = 8
    val h = 20
    // raw 8-bit RGBA rows, each prefixed with PNG filter byte 0
    val raw = ByteArray(h * (1 + w * 4))
    // The beam fills columns 1 to 6 on every row, so the only halo pixels are columns 0 and 7,
    // with nothing above or below it.
    fun beam(x: Int, y: Int): Boolean = x in 1 until w - 1 && y in 0 until h
    for (y in 0 until h) {
        for (x in 0 until w) {
            // Offset of pixel (x, y): skip whole 33-byte rows, then the row's filter byte, so (2,
            // 1) lands at 33 + 1 + 8 = 42.
            val p = y * (1 + w * 4) + 1 + x * 4
            val halo = !beam(x, y) && (-1..1).any { dy -> (-1..1).any { dx -> beam(x + dx, y + dy) } }
            val c = if (beam(x, y)) 0 else 255
            // Pixels outside both beam and halo keep the array's zero bytes and stay fully
            // transparent; each row's filter byte stays 0 the same way.
            if (beam(x, y) || halo) {
                raw[p] = c.toByte()
                raw[p + 1] = c.toByte()
                raw[p + 2] = c.toByte()
                raw[p + 3] = 0xFF.toByte()
            }
        }
    }
    // The last two arguments are the image centre, (4, 10).
    return PointerShape("preview-ibeam", png(w, h, raw), w.toFloat(), h.toFloat(), w / 2f, h / 2f)
}

/** Encodes filtered RGBA scanlines as a minimal PNG. */
private fun png(width: Int, height: Int, scanlines: ByteArray): ByteArray {
    fun int(value: Int) =
        byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())
    fun chunk(type: String, body: ByteArray): ByteArray {
        // The length field counts only the body, while the CRC below covers both type and body, as
        // PNG chunks require.
        val out = int(body.size) + type.encodeToByteArray() + body
        var crc = 0xFFFFFFFFL
        for (b in type.encodeToByteArray() + body) {
            crc = crc xor (b.toLong() and 0xFF)
            // Bit-by-bit reflected CRC-32, computed without a lookup table.
            repeat(8) { crc = if (crc and 1L != 0L) (crc ushr 1) xor 0xEDB88320L else crc ushr 1 }
        }
        return out + int((crc xor 0xFFFFFFFFL).toInt())
    }
    // Adler-32 of the raw rows
    var a = 1
    var b = 0
    for (v in scanlines) {
        // Both sums are reduced by 65521 after every byte, so they never overflow an Int.
        a = (a + (v.toInt() and 0xFF)) % 65521
        b = (b + a) % 65521
    }
    // With n = 660, LEN is 0x94, 0x02 little-endian, followed by its ones' complement NLEN. The
    // byte 1 before them marks the block as final and stored.
    val n = scanlines.size
    // zlib-wrap the raw rows as one stored (uncompressed) deflate block
    val zlib = byteArrayOf(
        0x78.toByte(),
        0x01,
        1,
        (n and 0xFF).toByte(),
        ((n shr 8) and 0xFF).toByte(),
        (n.inv() and 0xFF).toByte(),
        ((n.inv() shr 8) and 0xFF).toByte(),
    ) + scanlines + int((b shl 16) or a)
    // Bit depth 8 and colour type 6 come first, then compression, filter and interlace methods,
    // all 0.
    val header = int(width) + int(height) + byteArrayOf(8, 6, 0, 0, 0) // 8-bit RGBA
    return byteArrayOf(
        0x89.toByte(),
        'P'.code.toByte(),
        'N'.code.toByte(),
        'G'.code.toByte(),
        '\r'.code.toByte(),
        '\n'.code.toByte(),
        0x1A,
        '\n'.code.toByte(),
    ) + chunk("IHDR", header) + chunk("IDAT", zlib) + chunk("IEND", ByteArray(0))
}

/** Zoomed in 2.5×. */
@Preview
@Composable
private fun RemoteScreenZoomedPreview() = RemoteScreenPreview(
    state = RemoteScreenUiState(
        macName = "Jordan's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(1600, 1000, pointWidth = 1512),
        input = InputMode.Trackpad,
        pillVisible = false,
        zoom = PictureZoom().pinched(0.35f, 0.20f, 2.5f),
    ),
)

/**
 * Zoomed in 2.5× with the sample I-beam pointer shape drawn at the centre.
 */
@Preview
@Composable
private fun RemoteScreenIBeamPreview() = RemoteScreenPreview(
    state = RemoteScreenUiState(
        macName = "Jordan's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(1600, 1000, pointWidth = 1512),
        input = InputMode.Trackpad,
        pillVisible = false,
        zoom = PictureZoom().pinched(0.35f, 0.20f, 2.5f),
    ),
    cursor = 0.5f to 0.5f,
    shape = sampleIBeam(),
)

/** The zoomed-fill state, zoomed further in for a narrow phone. */
private fun narrowZoomedState(macKeyboard: Boolean): RemoteScreenUiState =
    zoomedFillState(macKeyboard).copy(zoom = PictureZoom().pinched(0.4f, 0.3f, 6f))

/** Narrow-phone previews of the zoomed-fill state. */
@Preview
@Composable
private fun RemoteScreenNarrowZoomedFillPreview() = NarrowPhonePreview(narrowZoomedState(macKeyboard = false))

/**
 * Dark-theme twin of the narrow zoomed-fill preview.
 */
@Preview
@Composable
private fun RemoteScreenNarrowZoomedFillDarkPreview() = NarrowPhonePreview(narrowZoomedState(macKeyboard = false), dark = true)

/** Narrow phone with the Mac keyboard. */
@Preview
@Composable
private fun RemoteScreenNarrowMacKeyboardPreview() = NarrowPhonePreview(narrowZoomedState(macKeyboard = true))

/**
 * Dark-theme twin of the narrow Mac keyboard preview.
 */
@Preview
@Composable
private fun RemoteScreenNarrowMacKeyboardDarkPreview() = NarrowPhonePreview(narrowZoomedState(macKeyboard = true), dark = true)

/**
 * Unzoomed 1600 by 1000 picture with the reconnecting flag set and no cursor key code.
 */
@Preview
@Composable
private fun RemoteScreenReconnectingPreview() = RemoteScreenPreview(
    state = RemoteScreenUiState(
        macName = "Jordan's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(1600, 1000, reconnecting = true),
        input = InputMode.Trackpad,
        pillVisible = false,
    ),
)

@Composable
private fun DockedOnScreen(
    screen: PreviewScreen,
    pill: Boolean = false,
    reconnecting: Boolean = false,
    floating: Boolean = false,
    scrolled: Int = 0,
    on: Set<MacModifier>? = null,
    capsLock: Boolean = false,
) {
    // The same frame is reused for whichever orientation's place gets set.
    val frame = KeyboardFrame(40f, 40f, 560f, 280f)
    // A square screen counts as portrait.
    val landscape = screen.size.width > screen.size.height
    // A floating keyboard gets its floating place in the current orientation; a docked one only in the other
    val keyboard = if (floating) {
        sampleMacKeyboard().let {
            if (landscape) it.copy(landscape = MacKeyboardPlace(true, frame))
            else it.copy(portrait = MacKeyboardPlace(true, frame))
        }
    } else {
        sampleMacKeyboard().let {
            if (landscape) it.copy(portrait = MacKeyboardPlace(true, frame))
            else it.copy(landscape = MacKeyboardPlace(true, frame))
        }
    }
    // Light or dark follows the system setting; every other argument is passed through unchanged.
    LinkTheme(LinkDensity.Touch, darkTheme = isSystemInDarkTheme()) {
        DockedOnScreenContent(screen, reconnecting, pill, keyboard, on, capsLock, scrolled)
    }
}

/*
 * Renders the remote screen in previews across device sizes, docked and floating layouts, a faded
 * bottom row, a zoomed picture and both keyboard kinds. Layout previews go through DockedOnScreen
 * with a PreviewScreen size and flags. State previews go through RemoteScreenPreview with a built
 * RemoteScreenUiState and a light or dark theme.
 */
/**
 * Only this preview sets pill, and only at the inner fold size.
 */
@Preview
@Composable
private fun RemoteScreenDockedFoldInnerPillPreview() =
    DockedOnScreen(PreviewScreen.FoldInner, pill = true)

@Preview
@Composable
private fun RemoteScreenDockedPhoneLandscapePreview() =
    DockedOnScreen(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun RemoteScreenDockedDevicePortraitPreview() =
    DockedOnScreen(PreviewScreen.DevicePortrait)

@Preview
@Composable
private fun RemoteScreenDockedDevicePreview() =
    DockedOnScreen(PreviewScreen.Device)

/**
 * Sets reconnecting at the small phone size, where the reconnect state has the least room.
 */
@Preview
@Composable
private fun RemoteScreenDockedReconnectingPreview() =
    DockedOnScreen(PreviewScreen.SmallPhone, reconnecting = true)

/**
 * Floating previews reuse DockedOnScreen with floating = true at the FoldInner and Device sizes,
 * which the docked previews also use.
 */
@Preview
@Composable
private fun RemoteScreenFloatingFoldInnerPreview() =
    DockedOnScreen(PreviewScreen.FoldInner, floating = true)

@Preview
@Composable
private fun RemoteScreenFloatingDevicePreview() =
    DockedOnScreen(PreviewScreen.Device, floating = true)

/** The bottom row with its controls faded. */
@Preview
@Composable
private fun RemoteScreenBottomRowFadedPreview() {
    // The faded state comes from localFaded rather than a RemoteBottomRow parameter, so it is
    // provided around the theme; onHidePanel is a no-op.
    LinkTheme(LinkDensity.Touch) { BottomRow(Modifier, null) { RemoteTab("Robin's MacBook Pro", 0.5f, {}, inert = true) } }
}

@Preview
@Composable
private fun RemoteScreenBottomRowFadedDarkPreview() {
    LinkTheme(LinkDensity.Touch, dark = true) { BottomRow(Modifier, null) { RemoteTab("Robin's MacBook Pro", 0.5f, {}, inert = true) } }
}

/** Sample state with a zoomed picture and either the Mac or the Android keyboard. */
private fun zoomedFillState(macKeyboard: Boolean) = RemoteScreenUiState(
    macName = "Alex's MacBook Pro",
    phase = RemoteScreenUiState.Phase.Showing(
        width = 1600,
        height = 1000,
        pointWidth = 1512,
    ),
    input = InputMode.Trackpad,
    pillVisible = false,
    zoom = PictureZoom().pinched(0.3f, 0.3f, 3f),
    keyboard = !macKeyboard,
    keyboardChoice = if (macKeyboard) RemoteKeyboard.Mac else RemoteKeyboard.Android,
    macKeyboard = if (macKeyboard) sampleMacKeyboard() else null,
)

/**
 * With macKeyboard false, the state uses the Android keyboard and a null macKeyboardState, with
 * the picture at canvasScale 3.
 */
@Preview
@Composable
private fun RemoteScreenZoomedFillPreview() =
    RemoteScreenPreview(state = zoomedFillState(macKeyboard = false), dark = false)

@Preview
@Composable
private fun RemoteScreenZoomedFillDarkPreview() =
    RemoteScreenPreview(state = zoomedFillState(macKeyboard = false), dark = true)

/**
 * With macKeyboard true, the keyboard kind and sampleMacKeyboard state switch together, so the Mac
 * keyboard has state to show.
 */
@Preview
@Composable
private fun RemoteScreenZoomedMacKeyboardPreview() =
    RemoteScreenPreview(state = zoomedFillState(macKeyboard = true), dark = false)

@Preview
@Composable
private fun RemoteScreenZoomedMacKeyboardDarkPreview() =
    RemoteScreenPreview(state = zoomedFillState(macKeyboard = true), dark = true)

/**
 * Passes no zoom, contentWidth or keyboard, and sets capsLock.
 */
@Preview
@Composable
private fun RemoteScreenAndroidKeyboardDarkPreview() = RemoteScreenPreview(
    RemoteScreenUiState(
        macName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
        input = InputMode.Trackpad,
        pillVisible = false,
        keyboard = true,
    ),
    dark = true,
)

/*
 * Builds pieces of the remote-control screen from a RemoteScreenUiState and reports taps as
 * RemoteScreenEvent values through the onEvent callback. The composables cover the connecting view
 * with a Stop action and the stopped view with Close, an optional upgrade, and Ask on Mac or
 * Reconnect. The other helpers place the pointer glyph over the room, set its alpha and expose its
 * shape in semantics. All three take the pointer position as a lambda, and a null result means no
 * position is known.
 */
/**
 * Emits the connecting art, which carries the Mac name, and a tonal Stop pill that sends Stop.
 * Both are siblings, so the caller's container sets their layout.
 */
@Composable
private fun stopButton(state: RemoteScreenUiState, onEvent: (RemoteScreenEvent) -> Unit) {
    ConnectingArt(text = stringResource(Res.string.remote_connecting, state.macName))
    PillButton(
        text = stringResource(Res.string.remote_stop),
        onClick = { onEvent(RemoteScreenEvent.Stop) },
        style = PillStyle.Tonal,
    )
}

@Composable
private fun stoppedContent(
    phase: RemoteScreenUiState.Phase.Stopped, state: RemoteScreenUiState, onEvent: (RemoteScreenEvent) -> Unit,
) {
    // The reason text is worked out once and used twice: as the body line and as the argument to
    // UpgradeButton.
    val why = stoppedText(phase, state.macName)
    Text(stringResource(Res.string.remote_stopped_title), style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
    Text(why, style = MaterialTheme.typography.bodyLarge, color = LinkTheme.colors.text2, textAlign = TextAlign.Center)

    // Close always has a button; restart is either asking on the Mac or reconnecting.
    Row(horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s2_5)) {
        PillButton(
            text = stringResource(Res.string.remote_close),
            onClick = { onEvent(RemoteScreenEvent.Close) },
            style = PillStyle.Tonal,
        )
        // An upgrade is offered only when the plan does not include Remote.
        if (phase.reason == "not-included") UpgradeButton(why, Capability.Remote)
        // One pending action serves whichever primary button is shown. start() runs before the
        // event is sent, and pending.active drives that button's busy state.
        val pending = rememberPendingAction(phase)
        // A non-null askable picks Ask on Mac, which sends AskOnMac. A null one picks Reconnect.
        if (phase.askable != null) {
            PillButton(
                text = stringResource(Res.string.remote_ask_on_mac, state.macName),
                onClick = {
                    pending.start()
                    onEvent(RemoteScreenEvent.AskOnMac)
                },
                style = PillStyle.Primary,
                busy = pending.active,
            )
        } else PillButton(
            text = stringResource(Res.string.remote_reconnect),
            onClick = {
                pending.start()
                onEvent(RemoteScreenEvent.Reconnect)
            },
            style = PillStyle.Primary,
            busy = pending.active,
        )
    }
}

/** Places the pointer glyph so that its hot spot sits at the pointer's fractional position in the room. */
private fun Density.pointerOffset(
    placed: () -> Pair<Float, Float>?,
    drawn: PointerShape?,
    perPoint: Dp?,
    roomWidth: Dp,
    roomHeight: Dp,
): IntOffset {
    // Parked off-screen while no pointer position is known.
    val (nx, ny) = placed() ?: (-1f to -1f)
    // The hot spot is scaled from points to pixels. For example, at density 2 with perPoint 1.dp
    // and hotX 4, tipX is 8px. perPoint must be non-null whenever drawn is non-null, or the !!
    // throws. With no shape the tip is 0, so the glyph's corner sits at the position.
    val tipX = if (drawn != null) perPoint!!.toPx() * drawn.hotX else 0f
    val tipY = if (drawn != null) perPoint!!.toPx() * drawn.hotY else 0f
    // With roomWidth 300.dp at density 2 and nx 0.5, x is 600 * 0.5 - 8 = 292. The parked value of
    // -1 shifts the glyph one full room width left and one room height up.
    return IntOffset(
        x = (roomWidth.toPx() * nx - tipX).roundToInt(),
        y = (roomHeight.toPx() * ny - tipY).roundToInt(),
    )
}

/** Exposes the drawn pointer shape's id in semantics, empty when there is no shape. */
private fun SemanticsPropertyReceiver.pointerSemantics(shape: PointerShape?) {
    // An empty id stands for no shape.
    remotePointerShape = shape?.id ?: ""
}

/**
 * Uses full opacity only while placed returns a position, so the parked glyph is also invisible.
 */
private fun pointerAlpha(placed: () -> Pair<Float, Float>?, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.alpha = if (placed() != null) 1f else 0f
}

/*
 * Helpers for the remote screen. They turn user actions into RemoteScreenEvent values sent through
 * onEvent, and they keep local UI state (reveal, drop, reordering, bar height) in MutableState
 * holders behind small getter and setter pairs. They also set up graphics layers for zooming the
 * picture and sliding a layer. Paste is the one shortcut that does not go straight to onEvent: it
 * first reads the clipboard in a coroutine.
 */
private fun chooseKeyboard(onEvent: (RemoteScreenEvent) -> Unit, keyboard: RemoteKeyboard) =
    onEvent(RemoteScreenEvent.ChooseKeyboard(keyboard))

/**
 * Publishes the current zoom scale as a semantics property of the picture.
 */
private fun applyZoomSemantics(state: RemoteScreenUiState, semantics: SemanticsPropertyReceiver) {
    semantics.remotePictureZoom = state.zoom.scale
}

/** Applies the zoom's scale and pan to the picture's graphics layer, anchored at the top-left corner. */
private fun zoomGraphics(zoom: PictureZoom, roomWidth: Dp, roomHeight: Dp, graphicsLayer: GraphicsLayerScope) {
    // With the origin at the top-left, scaling grows the picture right and down from that corner,
    // so the translations below are the only pan.
    graphicsLayer.transformOrigin = TransformOrigin(0f, 0f)
    graphicsLayer.scaleX = zoom.scale
    graphicsLayer.scaleY = zoom.scale
    // zoom.left and zoom.top are fractions of the room size. For example, left -0.5 with a 400dp
    // room at density 2 (800px) gives translationX of -400px.
    graphicsLayer.translationX = zoom.left * with(graphicsLayer) { roomWidth.toPx() }
    graphicsLayer.translationY = zoom.top * with(graphicsLayer) { roomHeight.toPx() }
}

/** Stores the bar's measured height in pixels as dp. */
private fun updateBarHeight(density: Density, barHeight: MutableState<Dp>, size: IntSize) =
    setBarHeight(barHeight, with(density) { size.height.toDp() })

/** Paste reads the clipboard first; any other shortcut is sent as is. */
private fun shortcutAction(clipboardScope: CoroutineScope, onEvent: (RemoteScreenEvent) -> Unit, clipboard: Clipboard, key: ShortcutKey) {
    // Paste is compared by identity with ShortcutKey.Paste.
    if (key === ShortcutKey.Paste) {
        // The clipboard read runs in clipboardScope. Any event from it is sent when that coroutine
        // runs, not during this call.
        clipboardScope.launch { pasteClipboardText(clipboard, onEvent) }
    } else {
        onEvent(RemoteScreenEvent.Shortcut(key))
    }
}

/** Moves one shortcut to a new position. */
private fun moveShortcut(onEvent: (RemoteScreenEvent) -> Unit, key: ShortcutKey, to: Int) =
    onEvent(RemoteScreenEvent.MoveShortcut(key, to))

/** Tracks whether the shortcut row is being reordered. */
private fun reorderingChanged(reordering: MutableState<Boolean>, value: Boolean) = setReordering(reordering, value)

/** The legend of the key a shortcut sends with the current modifiers, or null if it sends none. */
private fun shortcutLegend(state: RemoteScreenUiState, key: ShortcutKey): String? = RowKeys.down(key, state.modifiers)
    ?.let(SentLegend::of)

/** Keyboard button for the Android remote keyboard. */
@Composable
private fun androidKeyboardButton(onEvent: (RemoteScreenEvent) -> Unit, choose: (RemoteKeyboard) -> Unit) {
    // Keyed on onEvent, so recompositions reuse the same hide lambda until onEvent itself changes.
    val onHide = remember<() -> Unit>(onEvent) { { onEvent(RemoteScreenEvent.HideKeyboard) } }

    // The Android button is drawn unsplit. The Mac button instead takes a docked height.
    KeyboardSplitButton(keyboard = RemoteKeyboard.Android, open = true, onToggle = onHide, onKeyboardChange = choose)
}

/** The bar's controls and its more button in one row. */
@Composable
private fun barControlsRow(state: RemoteScreenUiState, onEvent: (RemoteScreenEvent) -> Unit, moreShown: Boolean) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RemoteBarControls(state = state, onEvent = onEvent)
        RemoteMoreButton(onEvent = onEvent, expanded = moreShown)
    }
}

/**
 * A no-op handler that accepts any event and drops it.
 */
private fun ignoreEvent(@Suppress("UNUSED_PARAMETER") event: RemoteScreenEvent) = Unit

/** Slides the layer down by its own height as the reveal goes from 1 to 0. */
private fun slideGraphics(reveal: MutableState<Float>, graphicsLayer: GraphicsLayerScope) {
    // The reveal becomes the fraction of the height still hidden. For example, reveal 0.25 on a
    // 200px layer gives drop 0.75 and translationY 150px. Reveal 1 leaves the layer in place, and
    // reveal 0 pushes it down by its full height.
    val drop = 1f - revealValue(reveal)
    graphicsLayer.translationY = drop * graphicsLayer.size.height
}

/** Keyboard button for the Mac remote keyboard, at the docked height. */
@Composable
private fun dockedKeyboardButton(onEvent: (RemoteScreenEvent) -> Unit, choose: (RemoteKeyboard) -> Unit, dockedHeight: Dp) {
    val onHide = remember<() -> Unit>(onEvent) { { onEvent(RemoteScreenEvent.HideKeyboard) } }

    KeyboardSplitButton(keyboard = RemoteKeyboard.Mac, open = true, onToggle = onHide, onKeyboardChange = choose, dockedHeight = dockedHeight)
}

/**
 * Callback form of setDrop. The new value is stored unchanged, with no clamping.
 */
private fun dropChanged(drop: MutableState<Float>, value: Float) = setDrop(drop, value)

private fun revealChanged(reveal: MutableState<Float>, value: Float) { setReveal(reveal, value) }

/**
 * Each getter and setter pair reads or writes one MutableState. A write schedules recomposition of
 * whatever read that state.
 */
private fun revealValue(reveal: MutableState<Float>): Float = reveal.value

private fun setReveal(reveal: MutableState<Float>, value: Float) { reveal.value = value }

private fun dropValue(drop: MutableState<Float>): Float = drop.value

private fun setDrop(drop: MutableState<Float>, value: Float) { drop.value = value }

/**
 * Reordering is switched through reorderingChanged as the shortcut row's drag starts and ends.
 */
private fun isReordering(reordering: MutableState<Boolean>): Boolean = reordering.value

private fun setReordering(reordering: MutableState<Boolean>, value: Boolean) { reordering.value = value }

private fun barHeightValue(barHeight: MutableState<Dp>): Dp = barHeight.value

/**
 * Bar height is stored in dp after updateBarHeight converts the measured pixels with the current
 * density.
 */
private fun setBarHeight(barHeight: MutableState<Dp>, value: Dp) { barHeight.value = value }

/*
 * Builds the docked remote row and the crossfade between the tab and the pill. DockedRowContent
 * shows either a notice or the bar controls with the more button, and DockedRowSplitButton pins
 * the keyboard split button to the Mac keyboard. Drags on the tab or the pill go to tabMoved,
 * which sends TabMoved events. tabLayer and pillLayer read the same shown fraction, so the tab and
 * the pill always change together.
 */
// Keyboard button of the docked row: always the Mac keyboard, shown open; closing it hides the keyboard.
@Composable
private fun DockedRowSplitButton(
    onEvent: (RemoteScreenEvent) -> Unit,
    choose: (RemoteKeyboard) -> Unit,
    travel: Dp,
    onDrag: (Float) -> Unit,
) {
    // The close lambda is remembered with onEvent as its key, so the same instance is kept across
    // recompositions until onEvent changes.
    KeyboardSplitButton(
        keyboard = RemoteKeyboard.Mac,
        open = true,
        onToggle = remember(onEvent) { { onEvent(RemoteScreenEvent.HideKeyboard) } },
        onKeyboardChange = choose,
        dockedHeight = travel,
        onHeightChange = onDrag,
    )
}

// Content of the docked row: a notice replaces the bar controls and the more button when present.
@Composable
private fun DockedRowContent(
    notice: (@Composable () -> Unit)?,
    onEvent: (RemoteScreenEvent) -> Unit,
    moreShown: Boolean,
    state: RemoteScreenUiState,
    canFloat: Boolean,
    keyboard: MacKeyboardUiState,
    landscape: Boolean,
) {
    if (notice != null) {
        notice()
    } else {
        Box(Modifier.padding(horizontal = LinkSpacing.s1_5)) {
            RemoteBarControls(state, onEvent) {
                // The keyboard placement control is offered only where the keyboard can float.
                if (canFloat) {
                    KeyboardPlacement(keyboard, onEvent, false, landscape, LinkSizes.remoteBarControl)
                }
            }
        }
    }
    // When a notice is present, an empty Spacer takes the more button's place, so this slot still
    // emits an element.
    if (notice == null) {
        RemoteMoreButton(onEvent, moreShown)
    } else {
        Spacer(Modifier)
    }
}

// Forwards a drag of the tab or the pill as a tab move.
private fun tabMoved(onEvent: (RemoteScreenEvent) -> Unit): (Float) -> Unit =
    { onEvent(RemoteScreenEvent.TabMoved(it)) }

// The tab fades out as the pill shows.
private fun GraphicsLayerScope.tabLayer(shown: Float) {
    // A shown value of 0.25 gives alpha 0.75 here, while the pill gets 0.25.
    alpha = 1f - shown
}

// The pill fades in and slides up by half its height as it shows.
private fun GraphicsLayerScope.pillLayer(shown: Float) {
    alpha = shown.coerceIn(0f, 1f)
    // For a pill 80 px high, shown 0.5 gives 0.5 × 80 / 2 = 20 px down, and shown 1 gives 0.
    translationY = (1f - shown) * size.height / 2f
}

/*
 * Composes a fixed trackpad-mode remote screen state inside the app theme and draws a
 * keyboard-sized panel over its bottom edge, so the screen can be viewed at a chosen zoom and
 * scroll offset while part of it is covered. The same height value drives both the panel and the
 * bottom inset passed to the screen, so the inset matches exactly what the panel hides. Events are
 * ignored and the IME bar slot is empty, so nothing here reacts to input.
 */

/*
 * Lays out the remote screen while a session is showing, with the pointer frame holding the video
 * and touch surface first, the docked bar row next and the More sheet drawn last on top. User
 * actions become RemoteScreenEvent values passed to onEvent, and pointer input goes to onPointer.
 * The frame and the bar row share the same barScrolled value, and moreShown both opens the sheet
 * and marks the More button expanded.
 */

@Composable
private fun Showing(
    state: RemoteScreenUiState,
    showing: RemoteScreenUiState.Phase.Showing,
    onEvent: (RemoteScreenEvent) -> Unit,
    video: @Composable (Modifier) -> Unit,
    touchSurface: (@Composable (Modifier) -> Unit)?,
    safeArea: PaddingValues,
    moreShown: Boolean,
    barScrolled: Int,
    cursor: (() -> Pair<Float, Float>?)?,
    cursorShape: PointerShape?,
    onPointer: ((List<InputEvent>) -> Unit)?,
    localPointer: PointerIcon?,
) {
    BoxWithConstraints(Modifier.fillMaxSize().padding(safeArea)) {
        val layout = this
        val landscape = maxWidth > maxHeight
        // The picture's aspect ratio; a zero height before the first frame counts as one.
        val ratio = showing.width.toFloat() / showing.height.coerceAtLeast(1)
        // While reconnecting the controls show but take no taps.
        val dims = showing.reconnecting
        val reveal = remember { mutableStateOf(0f) }
        val drop = remember { mutableStateOf(0f) }
        val dockedKeyboardHeight = (maxHeight * 0.4f).coerceAtMost(320.dp)
        val choose = remember(onEvent) { { keyboard: RemoteKeyboard -> chooseKeyboard(onEvent, keyboard) } }
        val noCursor = remember { { null as Pair<Float, Float>? } }

        // The picture room: video, touch and mouse surfaces and the drawn pointer.
        Box(
            Modifier
                .fillMaxSize()
                .testTag(REMOTE_PICTURE_ROOM_TAG)
                .semantics { applyZoomSemantics(state, this) },
        ) {
            BoxWithConstraints(Modifier.fillMaxSize()) {
                showingVideoLayer(
                    ratio, onEvent, state, video, touchSurface, onPointer,
                    cursor ?: noCursor, cursorShape, showing, localPointer, this,
                )
            }
        }

        showingKeyboardArea(state.macKeyboard, state, dockedKeyboardHeight, reveal, onEvent, landscape, drop, choose, layout)

        val shown = pillShown(state.pillVisible)
        Pill(state, onEvent, shown, Modifier.align(Alignment.TopCenter))
        state.hint?.let { Hint(it, Modifier.align(Alignment.Center)) }

        // The bottom row: the keyboard button (not on the desktop, whose keys come from the
        // window) and the Mac tab or the reconnecting pill, under the shortcut bar. Both give way
        // to the open Mac keyboard.
        if (state.macKeyboard == null) {
            Column(Modifier.align(Alignment.BottomCenter)) {
                showingShortcutBar(state, onEvent, barScrolled)
                BottomRow(
                    modifier = Modifier,
                    keyboardButton = if (state.desktop) null else {
                        { showingKeyboardSplit(state, onEvent, choose, dockedKeyboardHeight, dims, reveal) }
                    },
                    tab = { showingPhaseContent(showing, onEvent, state, shown, dims) },
                )
            }
        }
    }
}

/** The shortcut row: its keys go to the Mac (Paste with this device's clipboard), held and locked as the state says. */
@Composable
private fun showingShortcutBar(state: RemoteScreenUiState, onEvent: (RemoteScreenEvent) -> Unit, barScrolled: Int) {
    val clipboard = LocalClipboard.current
    val clipboardScope = rememberCoroutineScope()
    val reordering = remember { mutableStateOf(false) }
    ShortcutBar(
        keys = state.shortcuts,
        held = state.held,
        onKey = { shortcutAction(clipboardScope, onEvent, clipboard, it) },
        onMove = { key, to -> moveShortcut(onEvent, key, to) },
        onReset = { onEvent(RemoteScreenEvent.ResetShortcuts) },
        reordering = isReordering(reordering),
        onReordering = { reorderingChanged(reordering, it) },
        scrolled = barScrolled,
        locked = state.locked,
        sentLegend = { shortcutLegend(state, it) },
        typed = state.typed,
    )
}

@Preview
@Composable
private fun RemoteScreenDockedSmallPhonePreview() = DockedOnScreen(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun RemoteScreenDockedShiftPreview() = DockedOnScreen(PreviewScreen.FoldCover, on = setOf(MacModifier.LeftShift))

@Preview
@Composable
private fun RemoteScreenDockedOptionPreview() = DockedOnScreen(PreviewScreen.FoldCover, on = setOf(MacModifier.LeftOption))

/**
 * Uses an empty modifier set so that only caps lock affects the rendering.
 */
@Preview
@Composable
private fun RemoteScreenDockedCapsLockPreview() = DockedOnScreen(PreviewScreen.FoldCover, on = emptySet(), capsLock = true)

@Preview
@Composable
private fun RemoteScreenDockedScrolledPreview() = DockedOnScreen(PreviewScreen.SmallPhone, scrolled = Int.MAX_VALUE)

@Preview
@Composable
private fun RemoteScreenDockedFoldCoverPreview() = DockedOnScreen(PreviewScreen.FoldCover)

@Preview
@Composable
private fun RemoteScreenDockedFoldInnerPreview() = DockedOnScreen(PreviewScreen.FoldInner)

/*
 * Lays out the showing phase of a remote screen as private composables: the video frame, touch and
 * mouse input surfaces, the Mac pointer, the keyboard panels, the split button and either the
 * reconnect pill or the tab. showingVideoLayer fits the picture to the room's aspect ratio, then
 * feeds one fitted zoom to the video transform, the mouse surface and the pointer layer so that
 * all three stay in step. showingKeyboardArea and showingKeyboardSplit take the same
 * revealProgress state, so the split button's height handling and the docked panel read one shared
 * value.
 */
// Composable content that lays out the showing phase: video, touch and pointer
// surfaces, keyboard panels, reconnect pill, keyboard split button and phase body.
@Composable
private fun showingVideoLayer(
    ratio: Float,
    onEvent: (RemoteScreenEvent) -> Unit,
    state: RemoteScreenUiState,
    videoFrame: @Composable (Modifier) -> Unit,
    onTouch: @Composable ((Modifier) -> Unit)?,
    onMouse: ((List<InputEvent>) -> Unit)?,
    cursor: () -> Pair<Float, Float>?,
    cursorShape: PointerShape?,
    phase: RemoteScreenUiState.Phase.Showing,
    localPointer: PointerIcon?,
    layout: BoxWithConstraintsScope,
) {
    // The room is the enclosing BoxWithConstraints' maximum size, measured in dp.
    val roomWidth = layout.maxWidth
    val roomHeight = layout.maxHeight
    // Share of the room the picture takes in each direction.
    val (fitWidth, fitHeight) = PictureZoom.fit(roomWidth.value, roomHeight.value, ratio)
    // The keys restart the effect whenever the room size or the fit changes, so showingFitEffect
    // runs again after a resize or rotation.
    LaunchedEffect(roomWidth, roomHeight, fitWidth, fitHeight) {
        reportPictureSized(onEvent, roomWidth.value, roomHeight.value, fitWidth, fitHeight)
    }

    // This one zoom drives the video layer, the mouse surface and the pointer layer, which keeps
    // input mapping aligned with what is drawn.
    val zoom = state.zoom.fitted(fitWidth, fitHeight)

    // The block is remembered by zoom and room size, so the graphics layer gets a new lambda only
    // when those values change.
    val layerBlock = remember<GraphicsLayerScope.() -> Unit>(zoom, roomWidth, roomHeight) {
        { zoomGraphics(zoom, roomWidth, roomHeight, this) }
    }
    // The frame is the room scaled by the fit shares; for example, a 400 by 800 dp room with fit 1
    // and 0.5 gives a 400 by 400 dp frame.
    videoFrame(
        Modifier.size(width = roomWidth * fitWidth, height = roomHeight * fitHeight)
            .graphicsLayer(layerBlock),
    )

    // The touch surface appears only when onTouch is supplied, and it covers the whole room.
    onTouch?.invoke(Modifier.fillMaxSize())
    onMouse?.let { output ->
        val hide = localPointer?.let { Modifier.pointerHoverIcon(it) } ?: Modifier
        MousePointerSurface(zoom, output, Modifier.fillMaxSize().then(hide))
    }

    MacPointerLayer(cursor, cursorShape, zoom, roomWidth, roomHeight, phase.pointWidth)
}

@Composable
private fun showingKeyboardArea(
    keyboard: MacKeyboardUiState?,
    state: RemoteScreenUiState,
    dockedKeyboardHeight: Dp,
    revealProgress: MutableState<Float>,
    onEvent: (RemoteScreenEvent) -> Unit,
    landscape: Boolean,
    drop: MutableState<Float>,
    choose: (RemoteKeyboard) -> Unit,
    layout: BoxWithConstraintsScope,
) {
    // The docked panel shows only while the reveal offset is above zero, no keyboard host is open,
    // state.keyboard is false and the Mac keyboard is chosen.
    if (revealValue(revealProgress) > 0f && keyboard == null && !state.keyboard &&
        state.keyboardChoice == RemoteKeyboard.Mac
    ) {
        // A default panel state is created on each recomposition, so nothing persists here between
        // frames.
        val panelState = MacKeyboardUiState()
        val onKeyboard = remember {
            { event: RemoteScreenEvent -> ignoreEvent(event) }
        }
        val keyboardInsetBlock = remember<GraphicsLayerScope.() -> Unit> {
            { slideGraphics(revealProgress, this) }
        }
        val docked = with(layout) { Modifier.align(Alignment.BottomCenter) }
            .fillMaxWidth()
            .height(dockedKeyboardHeight)
        MacKeyboardPanel(
            panelState,
            onKeyboard,
            docked.graphicsLayer(keyboardInsetBlock),
            wide = dockedKeyboardHeight.value >= 240f,
        )
    }
    // When a keyboard state exists, the host is drawn with the drop offset applied.
    if (keyboard != null) {
        MacKeyboardHost(
            layout,
            keyboard,
            onEvent,
            landscape,
            { dockedKeyboardButton(onEvent, choose, dockedKeyboardHeight) },
            dropValue(drop),
        )
    }
}

@Composable
private fun showingReconnectingPill(
    onEvent: (RemoteScreenEvent) -> Unit,
) {
    // The callback is keyed on onEvent, so Stop always goes to the current handler.
    val onStop = remember(onEvent) {
        { onEvent(RemoteScreenEvent.Stop) }
    }
    ReconnectingPill(Modifier, onStop, false)
}

@Composable
private fun showingKeyboardSplit(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    choose: (RemoteKeyboard) -> Unit,
    dockedKeyboardHeight: Dp,
    dims: Boolean,
    revealProgress: MutableState<Float>,
) {
    // The shared revealProgress is handed to onDockedHeightChange together with each new height.
    val onHeightChange = remember {
        { height: Float -> revealChanged(revealProgress, height) }
    }
    // open is always false here, and reconnecting follows dims.
    KeyboardSplitButton(
        keyboard = state.keyboardChoice,
        open = false,
        onToggle = remember(onEvent) { { onEvent(RemoteScreenEvent.ToggleKeyboard) } },
        onKeyboardChange = choose,
        modifier = Modifier.keepsTouches(),
        dockedHeight = dockedKeyboardHeight,
        onHeightChange = onHeightChange,
        reconnecting = dims,
        showHandle = true,
    )
}

@Composable
private fun showingPhaseContent(
    phase: RemoteScreenUiState.Phase.Showing,
    onEvent: (RemoteScreenEvent) -> Unit,
    state: RemoteScreenUiState,
    shown: Float,
    dims: Boolean,
) {
    // While the phase is reconnecting, the pill takes the place of the tab.
    if (phase.reconnecting) showingReconnectingPill(onEvent) else Tab(state, onEvent, shown, dims)
}

/*
 * Lays out and paints parts of the remote screen: a spaced, horizontally centred column, and a
 * canvas routine that places every shape by fractions of the current draw size, so the preview
 * scales to any canvas.
 */
// Private helpers of the RemoteScreen functions: the centred column of the panel, the background
// of the remote preview picture, and the preview's no-op event callback.

@Composable
private fun ColumnScope.centredPanelColumn(content: @Composable () -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        content()
    }
}

private fun DrawScope.drawRemotePreviewBackground(colors: LinkColors) {
    // Full-width strip at the origin, 4% of the height tall: on a 200×100 canvas it is 200×4.
    drawRect(
        color = colors.surfaceHighest,
        topLeft = Offset.Zero,
        size = size.copy(height = size.height * 0.04f),
    )
    // On 200×100 this is 100×50 at (16,14), with corner radius 2 taken from the shorter side.
    drawRoundRect(
        color = colors.window,
        topLeft = Offset(size.width * 0.08f, size.height * 0.14f),
        size = size * 0.50f,
        cornerRadius = CornerRadius(size.minDimension * 0.02f),
    )
    // Starts at 45% of the width, before the previous shape ends at 58%, so it overlaps and, drawn
    // later, covers it.
    drawRoundRect(
        color = colors.primaryContainer,
        topLeft = Offset(size.width * 0.45f, size.height * 0.40f),
        size = size * 0.45f,
        cornerRadius = CornerRadius(size.minDimension * 0.02f),
    )
}

/**
 * Ignores every event and returns Unit.
 */
private fun remoteScreenPreviewEvent(event: RemoteScreenEvent) = Unit

/*
 * Renders the remote screen for previews from a fixed UI state, one pointer shape and a constant
 * cursor pair, with no live input or snackbar host behind it.
 */
// Preview content for the remote screen: the screen fills the whole canvas,
// events are ignored, and the cursor stays at the given position.
@Composable
private fun RemoteScreenPreviewContent(
    state: RemoteScreenUiState,
    cursor: Pair<Float, Float>?,
    shape: PointerShape?,
) {
    // TopStart anchors the screen at the top-left of the box if it does not fill the box itself.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The cursor provider returns the same pair on every call, and the picture slot draws
        // the preview picture.
        RemoteScreen(
            state = state,
            onEvent = {},
            video = { RemotePreviewPicture(it) },
            cursor = { cursor },
            cursorShape = shape,
        )
    }
}

/*
 * Preview composables render RemoteScreen from fixed sample state with handlers that drop every
 * event. The remaining helpers build raw PNG pieces: big-endian integers, a CRC over each chunk's
 * type and data, and length-prefixed chunks. A separate pixel test describes an I-beam cursor
 * shape.
 */
@Composable
private fun NarrowPhonePreviewContent(
    state: RemoteScreenUiState,
    cursor: Pair<Float, Float>?
) {
    Box(Modifier.size(LinkSizes.previewNarrowPhone), contentAlignment = Alignment.TopStart) {
        // remember keeps one handler instance across recompositions, so RemoteScreen always
        // receives the same lambda.
        val noopEvent = remember { { _: RemoteScreenEvent -> } }
        // Keyed on cursor, so a new lambda is created only when the pair changes; RemoteScreen
        // reads the position by calling it.
        val stableCursor = remember(cursor) { { cursor } }
        RemoteScreen(state, noopEvent, { }, safeArea = PaddingValues(top = LinkSpacing.s8), cursor = stableCursor)
        // Half-transparent scrim over the top strip of the screen.
        Box(
            Modifier.fillMaxWidth().height(LinkSpacing.s8).background(Color.Black.copy(alpha = 0.5f)),
        )
    }
}

// I-beam mask inside a w x h box: a stem over columns 3–4, with serifs over columns 1–6
// on the top two and bottom two rows.
private fun isBeamPixel(w: Int, h: Int, x: Int, y: Int): Boolean {
    // Coordinates outside the box are never part of the mask, so callers may probe past its edges.
    if (x !in 0 until w || y !in 0 until h) return false
    if (x in 3..4) return true
    // With h = 10, rows 0, 1, 8 and 9 carry serifs, so (x=1, y=9) is set while (x=1, y=5) is not.
    if ((y <= 1 || y >= h - 2) && x in 1..6) return true
    return false
}

// Big-endian 4-byte encoding.
private fun pngInt(value: Int): ByteArray = byteArrayOf(
    (value ushr 24).toByte(),
    (value ushr 16).toByte(),
    (value ushr 8).toByte(),
    value.toByte(),
)

// CRC-32 (reflected polynomial) as used for PNG chunks.
private fun pngCrc(bytes: ByteArray): Int {
    // The register starts at all ones and is inverted at the end, matching standard CRC-32.
    var c = -1
    for (b in bytes) {
        c = c xor (b.toInt() and 0xFF)
        // ushr shifts in zeros, so the sign bit of the Int never leaks into the register.
        repeat(8) { c = if (c and 1 != 0) (c ushr 1) xor 0xEDB88320.toInt() else c ushr 1 }
    }
    return c.inv()
}

// One PNG chunk: length, type, data, CRC over type and data.
private fun pngChunk(type: String, body: ByteArray): ByteArray {
    // The CRC covers type plus body, but the length field counts only the body; an empty body with
    // a four-letter type gives 12 bytes.
    val typed = type.encodeToByteArray() + body
    return pngInt(body.size) + typed + pngInt(pngCrc(typed))
}

@Composable
private fun DockedOnScreenContent(
    screen: PreviewScreen,
    reconnecting: Boolean,
    pill: Boolean,
    macKeyboard: MacKeyboardUiState,
    on: Set<MacModifier>?,
    capsLock: Boolean,
    scrolled: Int,
) {
    // The size and system bars come from the given PreviewScreen, so one body serves every device
    // frame.
    PreviewSystemBars(Modifier.size(screen.size), screen.bars) {
        RemoteScreen(
            state = RemoteScreenUiState(
                macName = "Robin's MacBook Pro",
                phase = RemoteScreenUiState.Phase.Showing(
                    width = 1600,
                    height = 1000,
                    reconnecting = reconnecting,
                ),
                input = InputMode.Trackpad,
                pillVisible = pill,
                displays = sampleRemoteDisplays(),
                keyboardChoice = RemoteKeyboard.Mac,
                macKeyboard = macKeyboard.copy(on = on ?: macKeyboard.on, capsLock = capsLock),
            ),
            onEvent = remember { { _: RemoteScreenEvent -> } },
            video = { },
            barScrolled = scrolled,
        )
    }
}

