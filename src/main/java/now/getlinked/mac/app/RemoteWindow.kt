/*
 * Shows a remote Mac's screen in its own window by collecting the presenter's state, the picture's
 * frame and decoder flags, the picture panel's state and the cursor shape from `OtherMacRemote`,
 * then passing them to `RemoteScreen` inside `AppWindow`. Everything past the state check runs
 * only once state exists. Keys go through `AppWindow`'s handler, are translated by `MacRemoteKeys`
 * and reach `presenter.keys`. Pointer input goes to `presenter.pointer`. Pane size changes are
 * held back until they settle and only then reach `picture.resized`.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import java.awt.Point
import java.awt.Toolkit
import java.awt.image.BufferedImage
import kotlinx.coroutines.delay
import now.getlinked.designsystem.components.SnackbarOn
import now.getlinked.mac.remote.adapters.MacRemoteKeys
import now.getlinked.remote.ui.RemotePictureFrame
import now.getlinked.remote.ui.RemoteScreen
import now.getlinked.remote.ui.RemoteScreenUiState
import now.getlinked.screen.ui.PicturePanelOverlay
import now.getlinked.telemetry.application.Telemetry
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.decoder_fallback_notice
import org.jetbrains.compose.resources.stringResource

/**
 * Sizes arriving 100 ms apart during a drag keep cancelling the wait, so only a size left
 * unchanged for 400 ms is sent.
 */
private const val RESIZE_SETTLE_MS = 400L

/**
 * The window showing another Mac's screen. A window that has never seen its
 * Mac's state shows nothing; once the state has been seen and then vanishes,
 * the window closes itself.
 *
 * [AppWindow] owns the OS window, so the picture is a plain image here and
 * the keyboard is routed through the window's key handler.
 */
@Composable
fun RemoteWindow(remote: OtherMacRemote) {
    // Reports the screen once when the window first composes.
    LaunchedEffect(Unit) { Telemetry.screen("remote_mac") }

    // Latches the moment the Mac's state has been observed; only then does the
    // vanished-Mac close below apply. Without this the first frame, composed
    // before any state arrives, would close the window.
    var seen by remember { mutableStateOf(false) }

    // A delegated property cannot be smart-cast, so the local copy `shown` is what lets later code
    // use the state as non-null after the early return.
    val state by remote.presenter.state.collectAsState()
    val shown = state
    // The effect is keyed on nullness rather than the state itself, so it reruns only when state
    // appears or disappears, not on every new state value.
    LaunchedEffect(shown == null) {
        if (shown != null) {
            seen = true
        } else if (seen) {
            remote.window.close()
        }
    }
    // Nothing to show until there is state.
    if (shown == null) return

    // These flows are collected only after state is present, because the early return above skips
    // them.
    val frame by remote.picture.frame.collectAsState()
    val missing by remote.picture.decoderMissing.collectAsState()
    val decoderNotice by remote.picture.decoderNotice.collectAsState()
    val panel by remote.picturePanel.state.collectAsState()
    val shape by remote.presenter.cursorShape.collectAsState()

    // The picture is told the pane's size only once it has settled: each new
    // size restarts the wait, so a drag-resize asks for the final size alone.
    var area by remember { mutableStateOf<IntSize?>(null) }
    // A new key cancels the running coroutine while it is still inside `delay`, which is how each
    // size restarts the wait. A null area, before the first layout, sends nothing.
    LaunchedEffect(area) {
        val settled = area ?: return@LaunchedEffect
        delay(RESIZE_SETTLE_MS)
        remote.picture.resized(settled.width, settled.height)
    }

    AppWindow(
        title = shown.macName,
        size = DpSize(1280.dp, 840.dp),
        focusRequests = remote.window.focusRequests,
        onClose = remember(remote) { remote::close },
        minimumSize = DpSize(640.dp, 420.dp),
        // Keys go to the Mac only while the picture is showing; a key with no
        // Mac mapping is left to the window.
        onKey = remember(remote, shown) {
            {
                // The handler is remembered again whenever `shown` changes, so the phase check
                // reads the current state rather than a stale capture. Events that carry no AWT key
                // event are left unhandled.
                val awt = it.awtEventOrNull
                when {
                    // Returning false leaves the event to the window, for example while the
                    // picture is not yet showing.
                    shown.phase !is RemoteScreenUiState.Phase.Showing -> false
                    awt == null -> false
                    else -> {
                        // Every event mapped from one AWT key event is sent together in a single
                        // `keys` call. An empty mapping means the key is not consumed.
                        val events = MacRemoteKeys.events(awt)
                        if (events.isNotEmpty()) {
                            remote.presenter.keys(events)
                            true
                        } else {
                            false
                        }
                    }
                }
            }
        },
    ) { modifier ->
        Box(modifier, contentAlignment = Alignment.TopStart) {
            // The pane's `onSizeChanged` writes `area`, which feeds the settle effect above. The
            // cursor lambda reads the presenter's current value each time it is called instead of
            // collecting it here.
            RemoteScreen(
                state = shown,
                onEvent = remember(remote.presenter) { remote.presenter::onEvent },
                video = { paneModifier ->
                    RemotePictureFrame(
                        frame = frame,
                        missing = missing,
                        modifier = paneModifier.onSizeChanged { area = it },
                    )
                },
                modifier = Modifier.fillMaxSize(),
                safeArea = PaddingValues(0.dp),
                cursor = remember(remote) { { remote.presenter.cursor.value } },
                cursorShape = shape,
                // Keyboard rides [AppWindow]'s onKeyEvent above.
                onPointer = remember(remote.presenter) { remote.presenter::pointer },
                localPointer = HiddenPointer,
            )

            // The overlay is placed after `RemoteScreen` in the `Box`, so it draws above the
            // picture.
            PicturePanelOverlay(
                state = panel,
                onEvent = remember(remote.picturePanel) { remote.picturePanel::onEvent },
            )

            // Shows the decoder fallback notice while it is pending; dismissing
            // it marks the notice as shown.
            SnackbarOn(
                message = if (decoderNotice) {
                    // The message and `visible` follow the same flag, so the text is looked up
                    // only while a notice is pending.
                    stringResource(Res.string.decoder_fallback_notice)
                } else {
                    null
                },
                visible = decoderNotice,
                onDismissed = remember(remote) { { remote.picture.noticeShown() } },
            )
        }
    }
}

/**
 * An invisible 1×1 cursor, handed to [RemoteScreen] as its hidden pointer.
 */
private val HiddenPointer: PointerIcon by lazy {
    // A freshly created ARGB image has all pixels zero, which makes them fully transparent, and
    // the hotspot sits at its only pixel. Because the value is lazy, the AWT toolkit is touched
    // only on first use.
    PointerIcon(
        Toolkit.getDefaultToolkit().createCustomCursor(
            BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB),
            Point(0, 0),
            "Link remote",
        )
    )
}

