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

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.components.safeUi
import now.getlinked.input.domain.InputEvent
import now.getlinked.remote.domain.PointerShape

private const val FADE_MS = 200

// Test tag of the remote picture area.
const val REMOTE_PICTURE_ROOM_TAG = "remote.picture.room"

// Semantics key exposing the current zoom of the remote picture.
private val RemotePictureZoom = SemanticsPropertyKey<Float>("RemotePictureZoom")
/**
 * Delegated extension property: assigning it inside a semantics block stores the Float under the
 * RemotePictureZoom key, and reading it returns that stored value.
 */
var SemanticsPropertyReceiver.remotePictureZoom by RemotePictureZoom

// Test tag of the drawn remote pointer.
const val REMOTE_POINTER_TAG = "e2e:remote.pointer"

// Semantics key exposing the shape of the drawn remote pointer.
private val RemotePointerShape = SemanticsPropertyKey<String>("RemotePointerShape")
/**
 * Works the same way as remotePictureZoom, but stores a String under the RemotePointerShape key.
 */
var SemanticsPropertyReceiver.remotePointerShape by RemotePointerShape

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
                    // Indeterminate spinner, because this screen receives no progress value to
                    // display.
                    CircularProgressIndicator()
                    Text(text = "Connecting...", style = MaterialTheme.typography.bodyMedium)
                    // Only emits CancelPressed, leaving the phase unchanged. The spinner stays
                    // until the owner of state replaces the phase.
                    TextButton(onClick = { onEvent(RemoteScreenEvent.CancelPressed) }) {
                        Text("Cancel")
                    }
                }
            }

            is RemoteScreenUiState.Phase.Stopped -> CentredPanel {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The stop reason is shown exactly as given, in the error colour. It is
                    // centred so that a reason wrapping over several lines stays aligned under the
                    // panel.
                    Text(
                        text = phase.reason,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                    )
                    // Only emits RetryPressed. The panel stays on screen until state.phase
                    // changes, for example to Connecting.
                    TextButton(onClick = { onEvent(RemoteScreenEvent.RetryPressed) }) {
                        Text("Try again")
                    }
                }
            }
        }
    }
}
