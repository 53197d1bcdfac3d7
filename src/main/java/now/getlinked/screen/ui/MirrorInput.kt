/*
 * Bridges the mirror screen's Compose input to the desktop. A pointer modifier turns each pointer
 * event into a TouchFrame of the pressed points and passes it to a remembered PointerGestures
 * engine, then forwards the InputEvents it returns. While the engine asks for ticks, a coroutine
 * feeds it timestamps. A hidden, transparent text field compares each edit with its previous text
 * and reports typed text and Backspace or Return keys. Both read their callbacks through
 * rememberUpdatedState, so long-lived effects and handlers always call the latest lambdas.
 */
package now.getlinked.screen.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkSizes
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.LocalZoom
import now.getlinked.input.domain.PointerGestures
import now.getlinked.input.domain.TouchFrame
import now.getlinked.input.domain.TouchPoint
import now.getlinked.shortcuts.domain.ShortcutKey
import kotlin.time.TimeSource

/** Test tag of the hidden keys field, so a test can focus it. */
const val MIRROR_KEYS_TAG: String = "e2e:mirror.keys"

/**
 * Forwards pointer samples on this [Modifier] to the desktop as [InputEvent]s. While [enabled],
 * the pointer phases are *consumed* so they are not also dispatched to the screen picture.
 *
 * It drives a [PointerGestures] engine rather than deciding phases by hand. Timer-driven follow-ups
 * of the engine are turned into [InputEvent]s on a coroutine that runs while the engine wants ticks,
 * so they are still delivered after the finger is lifted.
 *
 * @param speed live cursor-speed multiplier, forwarded to the engine.
 * @param zoom the current zoom, or `null` for none; read live on every pointer event.
 */
@Composable
fun Modifier.mirrorPointer(
    enabled: Boolean,
    mode: InputMode,
    speed: Float,
    zoom: () -> LocalZoom? = { null },
    onEvents: (List<InputEvent>) -> Unit,
): Modifier {
    // When disabled, the modifier comes back unchanged: no engine is remembered, and pointer
    // events reach the picture unconsumed.
    if (!enabled) return this
    val zoomState = rememberUpdatedState(zoom)
    val density = androidx.compose.ui.platform.LocalDensity.current.density
    // Keep the engine across recompositions (a fresh one mid-stroke would read as a drop); apply a
    // changed mode / speed / zoom live.
    val gestures = remember { PointerGestures(mode, density, 1f, 1f) }
    // Runs after every successful composition, so a new speed reaches the same engine without
    // recreating it.
    SideEffect { gestures.speed = speed }
    val latest = rememberUpdatedState(onEvents)
    // Keyed on mode, so this runs once with the initial mode and again on each change, forwarding
    // whatever events switchTo returns.
    LaunchedEffect(gestures, mode) { latest.value(gestures.switchTo(mode)) }
    // When this leaves the composition, for example because enabled turned false, the events
    // returned by cancel are still forwarded.
    DisposableEffect(gestures) { onDispose { latest.value(gestures.cancel()) } }

    // Keyed on the remembered engine, so the pointer loop below is not restarted by recomposition
    // alone.
    return pointerInput(gestures) {
        coroutineScope {
            // Holds at most one ticker job, because a new one is launched only when this one is
            // absent or finished.
            var tick: Job? = null
            // The latest pointer timestamp, used to place timer follow-ups in the same stream clock;
            // the wall-clock delta since the last sample keeps them advancing.
            var lastMs = 0L
            // Taken together with lastMs, so a tick time is the last sample plus the elapsed wall
            // time. For example, a last sample at 5000 ms and a tick 48 ms later give tick(5048).
            var lastMark = TimeSource.Monotonic.markNow()
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    // An event with no changes is skipped without touching the timestamps.
                    val first = event.changes.firstOrNull() ?: continue
                    lastMs = first.uptimeMillis
                    lastMark = TimeSource.Monotonic.markNow()
                    // The size is read on every event, so layout changes reach the engine before
                    // the frame does.
                    gestures.resize(size.width.toFloat(), size.height.toFloat())
                    gestures.zoom = zoomState.value()
                    // Only pressed pointers become touch points, so a lift arrives as a frame with
                    // fewer, or zero, touches.
                    val touches = event.changes.filter { it.pressed }.map { TouchPoint(it.position.x, it.position.y) }
                    latest.value(gestures.next(TouchFrame(lastMs, touches)))
                    // Consume the pointer phases so they are not also dispatched to the picture.
                    event.changes.forEach { change -> if (!change.pressed && !change.previousPressed) return@forEach; change.consume() }
                    // Drive a short ticker while the engine wants ticks, so timer-driven events still
                    // fire without new pointer input (e.g. after a lift).
                    if (gestures.wantsTick && tick?.isActive != true) {
                        // Launched inside coroutineScope, so the ticker is cancelled along with
                        // the pointer loop.
                        tick = launch {
                            // The loop is checked after each tick. Once the engine stops wanting
                            // ticks, the job ends, and a later pointer event may launch a new one.
                            while (gestures.wantsTick) {
                                delay(TICK_MS)
                                // The stream clock stays monotonic even though no new pointer
                                // sample arrives.
                                val now = lastMs + lastMark.elapsedNow().inWholeMilliseconds
                                latest.value(gestures.tick(now))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A hidden text-entry field that captures the desktop-mirror keyboard.
 *
 * Once [active] it keeps a single-character anchor string and focuses the field (raising the IME),
 * then forwards each change: text added beyond the shared prefix is typed to the desktop, removed
 * characters are erased with backspaces, and a newline is a Return. Keeping one character in the
 * field means an empty field never needs a "backspace on empty" callback. Cursor/selection moves are
 * ignored. [onClose] is called when the soft keyboard goes down after having been shown; when the
 * field leaves the composition, the IME is hidden.
 *
 * This field carries only typed text.
 */
@Composable
fun MirrorTextCapture(active: Boolean, onType: (String) -> Unit, onKey: (ShortcutKey) -> Unit, onClose: () -> Unit, modifier: Modifier = Modifier) {
    // When active turns false, the field leaves the composition, and the DisposableEffect below
    // hides the keyboard.
    if (!active) return
    // Starts as the anchor alone with the cursor after it.
    var value by remember { mutableStateOf(anchored()) }
    val focus = remember { FocusRequester() }
    val keyboard = androidx.compose.ui.platform.LocalSoftwareKeyboardController.current
    val currentOnType by rememberUpdatedState(onType)
    val currentOnKey by rememberUpdatedState(onKey)
    val currentOnClose by rememberUpdatedState(onClose)
    // Focus the capture as soon as it opens and raise the soft keyboard.
    LaunchedEffect(Unit) {
        focus.requestFocus()
        keyboard?.show()
    }
    // Close once the soft keyboard goes down after it has been up.
    val up = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    // Without this flag, the initial keyboard-down state would close the capture at once. The
    // sequence down, then up, then down calls onClose only at the last step.
    var seen by remember { mutableStateOf(false) }
    LaunchedEffect(up) {
        if (up) {
            seen = true
        } else if (seen) {
            currentOnClose()
        }
    }
    // Dismiss the IME when the field leaves the composition, so the keyboard never lingers.
    DisposableEffect(Unit) { onDispose { keyboard?.hide() } }
    // Worked diffs: from the anchor plus "ab" to the anchor plus "a" gives a common prefix of 2
    // and one Backspace. From the anchor alone to the anchor plus "hi\nyo" types "hi", sends
    // Return, then types "yo". A Backspace on the anchor alone yields "", giving a prefix of 0 and
    // one Backspace, and the field is then reset to the anchor.
    BasicTextField(
        value = value,
        onValueChange = { incoming ->
            val prev = value.text
            val text = incoming.text
            // Erase what was deleted from the end of the previous content, then type the new tail.
            repeat(prev.length - prev.commonPrefixWith(text).length) { currentOnKey(ShortcutKey.Backspace) }
            text.substring(prev.commonPrefixWith(text).length).split('\n').forEachIndexed { index, line ->
                if (index > 0) currentOnKey(ShortcutKey.Return)
                // Empty segments are not typed, so "\n\n" sends just two Returns.
                if (line.isNotEmpty()) currentOnType(line)
            }
            // While the IME is composing on top of the anchor, keep its value as-is; otherwise reset
            // the field to the anchor alone.
            val composing = incoming.composition != null && incoming.text.startsWith(ANCHOR)
            value = if (composing) incoming else anchored()
        },
        modifier = modifier.size(LinkSizes.hiddenKeysField).alpha(0f).focusRequester(focus).testTag(MIRROR_KEYS_TAG),
        textStyle = androidx.compose.ui.text.TextStyle(color = androidx.compose.ui.graphics.Color.Transparent),
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.None, autoCorrectEnabled = false),
        cursorBrush = androidx.compose.ui.graphics.SolidColor(androidx.compose.ui.graphics.Color.Transparent),
    )
}

/**
 * A zero-width space, one character long, which is why anchored places the cursor at offset 1.
 */
private const val ANCHOR = "\u200B"
/**
 * Returns a fresh value on every call, with the selection collapsed after the anchor, so a reset
 * also drops any composition.
 */
private fun anchored() = TextFieldValue(ANCHOR, TextRange(1))

// Interval of the follow-up ticker while the engine wants ticks.
private const val TICK_MS = 16L
