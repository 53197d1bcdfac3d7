/*
 * Builds the docked remote row and the crossfade between the tab and the pill. DockedRowContent
 * shows either a notice or the bar controls with the more button, and DockedRowSplitButton pins
 * the keyboard split button to the Mac keyboard. Drags on the tab or the pill go to tabMoved,
 * which sends TabMoved events. tabLayer and pillLayer read the same shown fraction, so the tab and
 * the pill always change together.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.remote.domain.RemoteKeyboard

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
        onClose = remember(onEvent) { { onEvent(RemoteScreenEvent.HideKeyboard) } },
        onChoose = choose,
        long = travel,
        onPlace = onDrag,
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
