/*
 * Sizes deck tiles: corner radius and icon size scale with the cell and are clamped to DeckSizes
 * bounds, and a modifier enlarges a tile while it is shown or focused by keyboard. Focus state is
 * remembered and set by onFocusChanged, which recomposes so graphicsLayer reads the new scale.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.DeckSizes

private const val SHORT_SUB = 8
/**
 * Seconds in a day and in an hour.
 */
private const val DAY = 86400L
private const val HOUR = 3600L

/** Corner radius grows with the cell, so bigger tiles get proportionally rounder edges. */
fun deckCorner(cell: Dp): Dp =
    (cell * 0.28f).coerceIn(DeckSizes.cornerMin, DeckSizes.cornerMax)

/** Icon size grows with the cell so icons stay proportional to their tile. */
private fun deckIconSize(cell: Dp): Dp =
    (cell * 0.40f).coerceIn(DeckSizes.iconMin, DeckSizes.iconMax)

/**
 * Scales the element up while it is shown, or while it holds focus in keyboard input mode.
 */
@Composable
private fun Modifier.focusGrow(shown: Boolean): Modifier {
    var focused by remember { mutableStateOf(false) }
    val inputMode = LocalInputModeManager.current
    // Focus gained by touch does not grow the tile.
    val growForKeyboardFocus = focused && inputMode.inputMode == InputMode.Keyboard
    val grow = shown || growForKeyboardFocus
    return onFocusChanged { focused = it.isFocused }
        .graphicsLayer {
            val scale = if (grow) DeckSizes.focusGrow else 1f
            scaleX = scale
            scaleY = scale
            // Half the extra height, so a scale of 1.1 on a 100 px tile gives 5 px; the next line
            // keeps the shift non-negative either way.
            val lift = (scale - 1f) * size.height / 2f
            translationY = if (scale >= 1f) lift else -lift
        }
}
