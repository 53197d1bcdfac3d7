/*
 * Renders the remote screen for previews from a fixed UI state, one pointer shape and a constant
 * cursor pair, with no live input or snackbar host behind it.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.remote.domain.PointerShape

// Preview content for the remote screen: the screen fills the whole canvas,
// events are ignored, and the cursor stays at the given position.
@Composable
private fun RemoteScreenPreviewContent(
    state: RemoteScreenUiState,
    cursor: Pair<Float, Float>,
    shape: PointerShape,
) {
    // TopStart anchors the screen at the top-left of the box if it does not fill the box itself.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The cursor provider returns the same pair on every call, and the empty snackbar slot
        // draws nothing.
        RemoteScreen(
            state = state,
            onEvent = {},
            snackbar = {},
            cursorPositionProvider = { cursor },
            cursorShape = shape,
        )
    }
}
