/*
 * Gives shortcut keys a press-and-hold repeat and previews the shortcut bar's rows. The repeating
 * modifier pairs a pointer-input handler, which starts a repeat loop on press and cancels it on
 * release, with a clickable that handles single taps. The preview functions wrap row content in
 * the theme at touch density and set dark mode and which key is popped.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.shortcuts.domain.ShortcutKey
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
private fun Modifier.repeatingClick(onClick: () -> Unit): Modifier {
    // The handler reads current.value so the loop always calls the latest onClick after
    // recomposition, while the handler itself is built only once.
    val current = rememberUpdatedState(onClick)
    val scope = rememberCoroutineScope()
    // Both keys stay the same across recompositions, so the same handler is kept and pointerInput
    // is not restarted.
    val gesture = remember(scope, current) {
        PointerInputEventHandler {
            awaitEachGesture {
                // requireUnconsumed = false lets the hold begin even if the down event was already
                // consumed.
                awaitFirstDown(requireUnconsumed = false)
                // While the press is held, repeat the action after an initial delay.
                val sustain =
                    scope.launch {
                        // A 1000 ms hold calls onClick at roughly 400, 450, … 1000 ms, about a
                        // dozen times.
                        delay(REPEAT_DELAY)
                        while (true) {
                            current.value.invoke()
                            delay(REPEAT_EVERY)
                        }
                    }
                waitForUpOrCancellation()
                // This runs on both release and cancel, so a press shorter than REPEAT_DELAY ends
                // the loop during its first delay and never repeats.
                sustain.cancel()
            }
        }
    }
    // clickable still handles plain taps and gives the key Button semantics.
    return this.pointerInput(Unit, gesture).clickable(role = Role.Button, onClick = onClick)
}

/** Delay before a held shortcut starts repeating. */
val REPEAT_DELAY: Long = 400L

/** Interval between repeats of a held shortcut. */
val REPEAT_EVERY: Long = 50L

@Preview
@Composable
private fun ShortcutBarRemotePreview() {
    RemoteRowPreview(dark = false)
}

@Preview
@Composable
private fun ShortcutBarRemoteDarkPreview() {
    RemoteRowPreview(dark = true)
}

/** The remote row with [ShortcutKey.Command] popped. */
@Preview
@Composable
private fun ShortcutBarRemotePopupPreview() {
    RemoteRowPreview(dark = false, popped = ShortcutKey.Command)
}

/** The remote row with [ShortcutKey.Command] popped, in the dark theme. */
@Preview
@Composable
private fun ShortcutBarRemotePopupDarkPreview() {
    RemoteRowPreview(dark = true, popped = ShortcutKey.Command)
}

@Composable
private fun RemoteRowPreview(
    dark: Boolean,
    scrolled: Int = 0,
    reordering: Boolean = false,
    popped: ShortcutKey? = null,
    crossed: Boolean = false,
    locked: Boolean = false,
    legend: String? = null,
) = LinkTheme(density = LinkDensity.Touch, dark = dark) {
    // The arguments go in a different order from this function's parameters, so match them by
    // position when changing either.
    RemoteRowPreviewContent(popped, crossed, locked, reordering, scrolled, legend)
}

@Composable
private fun TerminalRowPreview(
    dark: Boolean,
    held: Set<ShortcutKey> = emptySet(),
    reordering: Boolean = false,
) = LinkTheme(density = LinkDensity.Touch, dark = dark) {
    TerminalRowPreviewContent(held, reordering)
}
