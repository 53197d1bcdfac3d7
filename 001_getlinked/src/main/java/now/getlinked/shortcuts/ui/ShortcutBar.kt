/*
 * Draws a horizontally scrolling strip of shortcut key caps: tapping a cap reports the key and
 * opens a legend popup above it, and a long press switches to reordering, where the held cap
 * follows the finger and is moved to the slot it is dropped on. Each cap reports its measured box
 * into a shared map. The pointer handler, the edge auto-scroll and the popup placement all read
 * that map together with the scroll offset. Gesture code is installed once, so it reads callbacks
 * and flags through updated-state holders. A non-null drag value drives both the edge auto-scroll
 * effect and the `arrange` layout passed to every cap.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.collectLatest
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.ShortcutReorder
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.remote.domain.KeyPopup
import now.getlinked.remote.domain.KeyPopupState
import now.getlinked.remote.ui.MacKeyPopup
import now.getlinked.remote.ui.PinnedScrollRow
import now.getlinked.remote.ui.overlayAt
import now.getlinked.remote.ui.rememberKeyPopupAlpha
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.shortcut_done
import now.getlinked.ui.resources.shortcut_reorder
import now.getlinked.ui.resources.shortcut_reset
import now.getlinked.ui.resources.shortcut_row
import org.jetbrains.compose.resources.stringResource

/**
 * Test tag set on the bar's column together with its content description.
 */
const val SHORTCUT_BAR_TAG = "e2e:shortcuts"

/**
 * Test tag handed to the popup.
 */
const val SHORTCUT_POPUP_TAG = "e2e:shortcuts.popup"

private val REPEAT_DELAY = 400.milliseconds

private val REPEAT_EVERY = 50.milliseconds

private const val SCROLLED_PREVIEW = 160

/**
 * The parent owns the order and the editing flag: the bar only asks for changes through `onMove`
 * and `onReordering`. `lifted`, `popped` and `typed` let a caller start a drag or show a popup
 * without a touch.
 */
@Composable
fun ShortcutBar(
    keys: List<ShortcutKey>,
    held: Set<ShortcutKey>,
    onKey: (ShortcutKey) -> Unit,
    onMove: (ShortcutKey, Int) -> Unit,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
    unavailable: Set<ShortcutKey> = emptySet(),
    reordering: Boolean = false,
    onReordering: (Boolean) -> Unit = {},
    lifted: ShortcutKey? = null,
    padding: PaddingValues = PaddingValues(horizontal = LinkSpacing.s2, vertical = LinkSpacing.s1),
    scrolled: Int = 0,
    popped: ShortcutKey? = null,
    poppedCrossed: Boolean = false,
    locked: Set<ShortcutKey> = emptySet(),
    sentLegend: (ShortcutKey) -> String? = { null },
    typed: ShortcutPopup? = null,
    poppedLegend: String? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val spacing = LinkTheme.spacing
    val density = LocalDensity.current
    val haptics = LocalHapticFeedback.current
    val layout = LocalLayoutDirection.current
    // `scrolled` only sets the starting offset in pixels. Later changes to it are ignored because
    // the state is remembered.
    val scroll = rememberScrollState(scrolled)
    /** Each key's measured box, by key. */
    val boxes = remember { mutableStateMapOf<ShortcutKey, KeyBox>() }
    /** The scrolling strip's x and width, in root coordinates. */
    var viewportX by remember { mutableFloatStateOf(0f) }
    var viewportWidth by remember { mutableFloatStateOf(0f) }
    /** The drag in flight, or null when no key is being moved. */
    var drag by remember { mutableStateOf<Drag?>(null) }
    // The key gap in pixels. The drop-slot maths adds half of it to each midpoint, and `arrange`
    // receives it as well.
    val gapPx = with(density) { spacing.s1_5.toPx() }
    /** The keys as of now, for gesture code that outlives a composition. */
    val order by rememberUpdatedState(keys)
    /** Whether editing is on, for gesture code that outlives a composition. */
    val inReorder by rememberUpdatedState(reordering)
    // The pointer handler is keyed on Unit and never restarts, so it must call the latest
    // callbacks through these holders.
    val move by rememberUpdatedState(onMove)
    val reorder by rememberUpdatedState(onReordering)
    /** The popup state, seeded with [popped]'s press when one is given. */
    var popup by remember {
        // The seeded press is stamped at time 0 and carries the given crossed flag and legend.
        mutableStateOf(
            popped?.let { KeyPopupState.none<ShortcutKey>().press(it, 0L, poppedCrossed, poppedLegend) }
                ?: KeyPopupState.none()
        )
    }
    /** The clock popup timestamps are measured on. */
    val clock = remember { TimeSource.Monotonic.markNow() }
    val sent by rememberUpdatedState(sentLegend)
    /** The last typed serial seen, so the same press never opens the popup twice. */
    var typedSeen by remember { mutableStateOf(typed?.serial) }
    // A typed key with a fresh serial opens the popup, unless the bar is being reordered.
    LaunchedEffect(typed) {
        if (typed != null) {
            if (typed.serial != typedSeen && !inReorder) {
                popup = popup.press(typed.key, clock.elapsedNow().inWholeMilliseconds, legend = typed.legend)
            }
        }
        // Recorded even when nothing opened. A press that arrives while reordering is therefore
        // dropped, not replayed later. Because the holder starts at the first `typed`'s serial, a
        // value present on first composition never opens the popup; a later serial, say 3 after 2,
        // does.
        typedSeen = typed?.serial
    }
    // `rememberKeyPopupAlpha` gets 1f when a popped key seeded the popup. Its callback releases
    // the popup at the time it hands back.
    val fade by rememberKeyPopupAlpha(popup, if (popped != null) 1f else null) { at ->
        popup = popup.release(at)
    }
    /** The bar's x in the root and the root's width, to keep the popup on screen. */
    var barX by remember { mutableFloatStateOf(0f) }
    var windowWidth by remember { mutableFloatStateOf(0f) }
    // Scrolling the strip closes an open popup.
    LaunchedEffect(scroll) {
        // `snapshotFlow` emits only when `isScrollInProgress` changes, so the popup is released
        // once at the start of each scroll.
        snapshotFlow { scroll.isScrollInProgress }.collect { scrolling ->
            if (scrolling) popup = popup.release(clock.elapsedNow().inWholeMilliseconds)
        }
    }
    // A lifted key starts a drag from where that key sits.
    val lifted0 = lifted
    // Keying the effect on the box as well makes it run again once an unmeasured lifted key gets
    // its box.
    val grabbed = lifted0?.let { boxes[it] }
    LaunchedEffect(lifted0, grabbed) {
        val key = lifted0 ?: return@LaunchedEffect
        val box = boxes[key] ?: return@LaunchedEffect
        // A drag already in flight, such as one started by a finger, is never replaced.
        if (drag == null) {
            drag = Drag(key, boxes.toMap(), box.x, box.x).apply {
                // The finger is placed 60% across the key, in viewport pixels. For example, x 300,
                // scroll 100 and width 80 give 300 − 100 + 48 = 248.
                finger = box.x - scroll.value + box.width * 0.6f
            }
        }
    }
    // Scrolls the strip while the dragging finger rests at either edge.
    val active = drag
    // Restarts for each new drag and is cancelled when `drag` returns to null.
    LaunchedEffect(active) {
        val dragged = active ?: return@LaunchedEffect
        val edge = with(density) { LinkSizes.shortcutKeyScrollEdge.toPx() }
        val step = with(density) { ShortcutReorder.scrollStep.toPx() }
        snapshotFlow {
            when {
                // The finger is in viewport coordinates, so the edge zones are the first and last
                // `edge` pixels of the visible strip.
                dragged.finger < edge -> -1
                dragged.finger > viewportWidth - edge -> 1
                else -> 0
            }
        }.collectLatest { direction ->
            while (direction != 0) {
                // `collectLatest` cancels this loop as soon as the direction changes, so scrolling
                // stops when the finger leaves the edge.
                scroll.scrollBy(direction * step)
                // Waiting one frame between steps makes the speed `step` pixels per frame.
                withFrameNanos { }
            }
        }
    }
    // Computed only while dragging, from the latest order, the drag, the current offset and the
    // gap. Null means caps lay out normally.
    val arranged = active?.let { arrange(order, it, scroll.value, gapPx) }
    val keyShape = LinkTheme.shapes.md
    val barTitle = stringResource(Res.string.shortcut_row)
    /** The large shape with square bottom corners. */
    val barShape = LinkTheme.shapes.lg.copy(bottomEnd = CornerSize(0), bottomStart = CornerSize(0))
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.fillMaxWidth().onGloballyPositioned { coordinates ->
            barX = coordinates.positionInRoot().x
            // The root width, later used as the right bound for the popup.
            windowWidth = coordinates.findRootCoordinates().size.width.toFloat()
        },
    ) {
        Column(modifier = Modifier.fillMaxWidth().clip(barShape).background(LinkTheme.colors.surfaceLow).semantics {
                contentDescription = barTitle
            }.testTag(SHORTCUT_BAR_TAG), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // In editing mode a header row with Reset and Done appears above the strip. Done turns
            // editing off through `onReordering(false)`.
            if (reordering) {
                Row(modifier = Modifier.fillMaxWidth().padding(start = padding.calculateStartPadding(layout), top = spacing.s2, end = padding.calculateEndPadding(layout)), horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(Res.string.shortcut_reorder), modifier = Modifier.weight(1f), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
                    PillButton(stringResource(Res.string.shortcut_reset), onReset, Modifier.testTag("e2e:shortcuts.reset"), style = PillStyle.Ghost, height = LinkTheme.density.smallControl)
                    PillButton(stringResource(Res.string.shortcut_done), { onReordering(false) }, Modifier.testTag("e2e:shortcuts.done"), style = PillStyle.Primary, height = LinkTheme.density.smallControl)
                }
            }
            PinnedScrollRow(
                leading = leading,
                background = LinkTheme.colors.surfaceLow,
                padding = padding,
                scroll = scroll,
                rowModifier = Modifier
                    .onGloballyPositioned { viewportX = it.positionInRoot().x }
                    .onSizeChanged { viewportWidth = it.width.toFloat() }
                    .pointerInput(Unit) {
                        // A long press enters editing; the held key then follows the finger and
                        // moves to the slot it is released over.
                        awaitEachGesture {
                            // `requireUnconsumed = false` lets the handler see downs that the key
                            // caps' own press handling has already consumed.
                            val down = awaitFirstDown(requireUnconsumed = false)
                            if (!inReorder) {
                                // Outside editing a long press is required. If it is cancelled, by
                                // lifting early for example, the gesture ends and nothing moves.
                                // Inside editing a drag starts at once on down.
                                awaitLongPressOrCancellation(down.id) ?: return@awaitEachGesture
                                reorder(true)
                            }
                            // Converts the touch to content coordinates, the space the boxes use.
                            // A down at 50 px with scroll 120 becomes 170, which hits a box at x
                            // 150 with width 60.
                            val at = down.position.x + scroll.value
                            // Each box is half-open, [x, x + width). A down in a gap, or on the
                            // trailing content, matches no key and ends the gesture.
                            val key = boxes.entries.firstOrNull { (_, box) -> at >= box.x && at < box.x + box.width }?.key
                                ?: return@awaitEachGesture
                            val box = boxes.getValue(key)
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            // `toMap` copies the current boxes, so the drag keeps the layout from
                            // when it began.
                            val dragged = Drag(key, boxes.toMap(), box.x, box.x).apply { finger = down.position.x }
                            drag = dragged
                            while (true) {
                                // Only the pointer that started the gesture is followed. The loop
                                // ends when that pointer disappears or lifts.
                                val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                                if (!change.pressed) break
                                dragged.finger = change.position.x
                                // Consuming each move marks it as used for other pointer handlers
                                // on the row.
                                change.consume()
                            }
                            val finger = dragged.finger + scroll.value
                            // The target slot is the number of other keys whose midpoint plus half
                            // a gap lies left of the finger. For keys A at 0, B at 66 and C at
                            // 132, each 60 wide with gap 6, dragging A to 140 counts B (99 < 140)
                            // but not C (165), so the target is 1. This index is the key's final
                            // position once it is removed from the list.
                            val target = order.count { other ->
                                other != key && boxes[other]?.let { it.x + it.width / 2f + gapPx / 2f < finger } == true
                            }
                            // `move` fires only when the slot changes.
                            if (target != order.indexOf(key)) move(key, target)
                            // Clearing the drag stops the edge auto-scroll and drops the arranged
                            // layout.
                            drag = null
                        }
                    },
            ) {
                // Caps are disabled while reordering and for unavailable keys. `onBox` keeps the
                // shared box map current with each measurement.
                keys.forEach { key ->
                    ShortcutKeyCap(
                        key = key,
                        shape = keyShape,
                        held = key in held,
                        locked = key in locked,
                        enabled = !reordering && key !in unavailable,
                        arranged = arranged,
                        onBox = { box -> boxes[key] = box },
                        onPress = {
                            if (!inReorder) {
                                onKey(key)
                                // The popup opens only after the key has been reported, and it
                                // uses the legend the caller supplies for that key.
                                popup = popup.press(key, clock.elapsedNow().inWholeMilliseconds, legend = sent(key))
                            }
                        },
                    )
                }
                // Trailing content scrolls with the keys but has no box, so it cannot be grabbed.
                trailing?.invoke()
            }
        }
        // The legend popup over the pressed key, kept inside the window.
        val shown = popup.key?.takeIf { !reordering }
        // During editing the popup is hidden, but its state is kept.
        if (shown != null) {
            val box = boxes[shown]
            // Until the key has been measured, nothing is drawn.
            if (box != null) {
                // `KeyPopup` works in plain dp floats, so pixel sizes are converted here.
                val keyWidth = with(density) { box.width.toDp().value }
                val keyHeight = with(density) { box.height.toDp().value }
                val size = KeyPopup.size(keyWidth)
                // The key's left edge relative to the bar: the strip's offset within the bar, plus
                // the key's content x, minus the scroll. For example, 40 − 0 + 300 − 200 = 140 px.
                val keyLeft = with(density) { (viewportX - barX + box.x - scroll.value).toDp().value }
                // The window's left and right edges, measured from the bar, are the bounds passed
                // to `KeyPopup.left`.
                val screenLeft = with(density) { (-barX).toDp().value }
                val screenRight = with(density) { (windowWidth - barX).toDp().value }
                val left = KeyPopup.left(keyLeft, keyWidth, size, screenLeft, screenRight)
                val above = KeyPopup.top(padding.calculateTopPadding().value, keyHeight, size)
                val legend = popup.legend ?: popupLegend(shown)
                // The legend's font size is half the popup size in sp, scaled by the factor for
                // this legend.
                val letter = with(density) { (size * 0.5f).dp.toSp() } * KeyPopup.legendScale(legend)
                // Keying on the press time builds a fresh popup for every press, even a repeat
                // press on the same key.
                key(popup.shownAt) {
                    // `zIndex(1f)` draws the popup over the strip. `fade` is passed as a lambda,
                    // so it is read inside `MacKeyPopup`.
                    MacKeyPopup(
                        legend,
                        size.dp,
                        letter,
                        Modifier.zIndex(1f).overlayAt(left.dp, above.dp),
                        alpha = { fade },
                        tag = SHORTCUT_POPUP_TAG,
                        crossed = popup.crossed,
                    )
                }
            }
        }
    }
}
