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

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.ShortcutReorder
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_arrow_back
import now.getlinked.designsystem.resources.ic_arrow_down
import now.getlinked.designsystem.resources.ic_arrow_forward
import now.getlinked.designsystem.resources.ic_arrow_up
import now.getlinked.designsystem.resources.ic_backspace
import now.getlinked.designsystem.resources.ic_clipboard
import now.getlinked.designsystem.resources.ic_key_return
import now.getlinked.designsystem.resources.ic_key_tab
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.remote.domain.KeyPopup
import now.getlinked.remote.domain.KeyPopupState
import now.getlinked.remote.domain.RowTouch
import now.getlinked.remote.domain.after
import now.getlinked.remote.ui.MacKeyPopup
import now.getlinked.remote.ui.PinnedScrollRow
import now.getlinked.remote.ui.overlayAt
import now.getlinked.remote.ui.rememberKeyPopupAlpha
import now.getlinked.remote.ui.keyLocked
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.domain.ShortcutOrder
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_key_locked
import now.getlinked.ui.resources.shortcut_backspace_name
import now.getlinked.ui.resources.shortcut_command_name
import now.getlinked.ui.resources.shortcut_control_name
import now.getlinked.ui.resources.shortcut_ctrl_c
import now.getlinked.ui.resources.shortcut_ctrl_c_name
import now.getlinked.ui.resources.shortcut_dash_name
import now.getlinked.ui.resources.shortcut_done
import now.getlinked.ui.resources.shortcut_down_name
import now.getlinked.ui.resources.shortcut_end
import now.getlinked.ui.resources.shortcut_escape
import now.getlinked.ui.resources.shortcut_escape_name
import now.getlinked.ui.resources.shortcut_home
import now.getlinked.ui.resources.shortcut_keyboard
import now.getlinked.ui.resources.shortcut_left_name
import now.getlinked.ui.resources.shortcut_option_name
import now.getlinked.ui.resources.shortcut_page_down
import now.getlinked.ui.resources.shortcut_page_down_name
import now.getlinked.ui.resources.shortcut_page_up
import now.getlinked.ui.resources.shortcut_page_up_name
import now.getlinked.ui.resources.shortcut_paste
import now.getlinked.ui.resources.shortcut_pipe_name
import now.getlinked.ui.resources.shortcut_reorder
import now.getlinked.ui.resources.shortcut_reset
import now.getlinked.ui.resources.shortcut_return_name
import now.getlinked.ui.resources.shortcut_right_name
import now.getlinked.ui.resources.shortcut_row
import now.getlinked.ui.resources.shortcut_shift_name
import now.getlinked.ui.resources.shortcut_slash_name
import now.getlinked.ui.resources.shortcut_tab_name
import now.getlinked.ui.resources.shortcut_tilde_name
import now.getlinked.ui.resources.shortcut_up_name
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Test tag set on the bar's column together with its content description.
 */
const val SHORTCUT_BAR_TAG = "e2e:shortcuts"

/**
 * Test tag handed to the popup.
 */
const val SHORTCUT_POPUP_TAG = "e2e:shortcuts.popup"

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
    val dragState = remember { mutableStateOf<Drag?>(null) }
    var drag by dragState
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
            // The finger is placed 60% across the key, in viewport pixels. For example, x 300,
            // scroll 100 and width 80 give 300 − 100 + 48 = 248.
            lift(boxes, scroll, dragState, key, box.x - scroll.value + box.width * 0.6f)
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
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            // `toMap` copies the current boxes, so the drag keeps the layout from
                            // when it began.
                            lift(boxes, scroll, dragState, key, down.position.x)
                            val dragged = drag ?: return@awaitEachGesture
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
                            val slots = arrange(order, dragged, scroll.value, gapPx).x
                            // The target slot is the one the arranged layout shows: the number of
                            // other keys placed left of the dragged key there. This index is the
                            // key's final position once it is removed from the list.
                            val target = order.count { other ->
                                other != key && (slots[other] ?: 0f) < (slots[key] ?: 0f)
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
                keys.forEach { k ->
                    key(k) {
                        // While a key is dragged the others slide to where the arranged order
                        // puts them, measured from their boxes as the drag began.
                        val shift = animateFloatAsState(
                            targetValue = arranged?.x?.get(k)?.let { to -> active?.boxes?.get(k)?.let { to - it.x } } ?: 0f,
                            label = "key shift",
                        )
                        RowKey(
                            key = k,
                            held = held,
                            locked = locked,
                            onKey = { pressed ->
                                if (!inReorder) {
                                    onKey(pressed)
                                    // The popup opens only after the key has been reported, and it
                                    // uses the legend the caller supplies for that key.
                                    popup = popup.press(pressed, clock.elapsedNow().inWholeMilliseconds, pressed in held, sent(pressed))
                                }
                            },
                            modifier = Modifier
                                .onGloballyPositioned { c ->
                                    boxes[k] = KeyBox(c.positionInRoot().x - viewportX + scroll.value, c.size.width, c.size.height)
                                }
                                .graphicsLayer { liftKey(active?.key == k, active, scroll, keyShape, shift) },
                            reordering = reordering,
                            lifted = active?.key == k,
                            available = k !in unavailable,
                            onFired = {},
                        )
                    }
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

/*
 * Works out where a dragged shortcut key would land in its row, and draws each key of that row.
 * arrange lays the other keys out from the row's start and counts those whose midpoint lies left
 * of the dragged key's center. That count is the insertion index, and it also yields each key's x
 * in the new order. RowKey draws gap keys as spacers and other keys as a KeyCap.
 */
fun shortcutKeyTag(key: ShortcutKey): String = "e2e:shortcuts.key.${key.id}"
internal fun arrange(order: List<ShortcutKey>, drag: Drag, scrolled: Int, gap: Float): Arranged {
    val boxes = drag.boxes
    // left edge of the first measured key in the row
    val start = order.firstNotNullOfOrNull { boxes[it]?.x } ?: 0f
    // The dragged key's center is its drag.left(scrolled) edge plus half its measured width, and
    // an unmeasured key counts as width 0.
    val center = drag.left(scrolled) + (boxes[drag.key]?.width ?: 0) / 2f
    var x = start; var index = 0
    order.minus(drag.key).forEachIndexed { i, key ->
        val width = boxes[key]?.width ?: 0
        // With start 0, gap 8, widths 40 and 40, and center 50, the first midpoint 20 gives index
        // 1, but the next midpoint 68 does not, so index stays 1.
        if (x + width / 2f < center) index = i + 1
        x += width + gap
    }
    val moved = ShortcutOrder.move(order, drag.key, index)
    val xs = HashMap<ShortcutKey, Float>()
    // Positions restart from the same start, so the dragged key also gets the x of its new slot.
    x = start; moved.forEach { key -> xs[key] = x; x += (boxes[key]?.width ?: 0) + gap }
    return Arranged(index, xs)
}
@Composable private fun RowKey(
    key: ShortcutKey, held: Set<ShortcutKey>, locked: Set<ShortcutKey>, onKey: (ShortcutKey) -> Unit,
    modifier: Modifier, reordering: Boolean, lifted: Boolean, available: Boolean, onFired: () -> Unit,
) {
    // A gap key is only a fixed-size spacer and has no cap or handlers.
    if (key.gap) { Spacer(modifier.size(LinkSpacing.s1_5)); return }
    val look = look(key)
    // The remembered onKey lambda reads fired.value, so it always calls the newest onFired without
    // being rebuilt.
    val fired = rememberUpdatedState(onFired)
    KeyCap(
        label = look.label, name = stringResource(look.name),
        // only modifier keys on an available row report a latched state
        held = if (key.modifier && available) key in held else null,
        locked = key.modifier && available && key in locked,
        icon = look.icon?.let { painterResource(it) },
        repeats = key.repeats,
        modifier = modifier.testTag(shortcutKeyTag(key)),
        enabled = !reordering && available,
        dimmed = !available, lifted = lifted,
        onClick = remember(fired, onKey, key) { { onKey(key); fired.value() } },
    )
}

/*
 * Describes how each shortcut key looks on screen and builds the keyboard toggle key. The look
 * function maps a ShortcutKey to a Look that holds a visible label, a string resource for its
 * spoken name and, for some keys, a drawable. popupLegend reads that mapping and turns it into
 * plain text, because a blank label has nothing to show. Both read string resources, so they only
 * work inside composition.
 */
/**
 * Each key falls into one of three groups. Symbol keys get a literal glyph. Word keys such as
 * Escape or PageUp get a label read from a resource, so it follows the current locale. Icon keys
 * get an empty label and a drawable. The name resource is passed unresolved, and whoever uses the
 * Look resolves it.
 */
@Composable
private fun look(key: ShortcutKey): Look = when (key) {
    ShortcutKey.Escape -> Look(stringResource(Res.string.shortcut_escape), Res.string.shortcut_escape_name)
    // An empty label marks an icon-only key. popupLegend checks for a blank label to decide when
    // to replace it with a glyph, so an icon key must keep its label empty.
    ShortcutKey.Tab -> Look("", Res.string.shortcut_tab_name, DesignRes.drawable.ic_key_tab)
    ShortcutKey.Control -> Look("⌃", Res.string.shortcut_control_name)
    ShortcutKey.Option -> Look("⌥", Res.string.shortcut_option_name)
    ShortcutKey.Shift -> Look("⇧", Res.string.shortcut_shift_name)
    ShortcutKey.Command -> Look("⌘", Res.string.shortcut_command_name)
    ShortcutKey.Return -> Look("", Res.string.shortcut_return_name, DesignRes.drawable.ic_key_return)
    ShortcutKey.Backspace -> Look("", Res.string.shortcut_backspace_name, DesignRes.drawable.ic_backspace)
    ShortcutKey.Left -> Look("", Res.string.shortcut_left_name, DesignRes.drawable.ic_arrow_back)
    ShortcutKey.Up -> Look("", Res.string.shortcut_up_name, DesignRes.drawable.ic_arrow_up)
    ShortcutKey.Down -> Look("", Res.string.shortcut_down_name, DesignRes.drawable.ic_arrow_down)
    ShortcutKey.Right -> Look("", Res.string.shortcut_right_name, DesignRes.drawable.ic_arrow_forward)
    ShortcutKey.Home -> Look(stringResource(Res.string.shortcut_home), Res.string.shortcut_home)
    ShortcutKey.End -> Look(stringResource(Res.string.shortcut_end), Res.string.shortcut_end)
    ShortcutKey.PageUp -> Look(stringResource(Res.string.shortcut_page_up), Res.string.shortcut_page_up_name)
    ShortcutKey.PageDown ->
        Look(stringResource(Res.string.shortcut_page_down), Res.string.shortcut_page_down_name)
    ShortcutKey.Pipe -> Look("|", Res.string.shortcut_pipe_name)
    ShortcutKey.Tilde -> Look("~", Res.string.shortcut_tilde_name)
    ShortcutKey.Slash -> Look("/", Res.string.shortcut_slash_name)
    ShortcutKey.Dash -> Look("-", Res.string.shortcut_dash_name)
    ShortcutKey.CtrlC -> Look(stringResource(Res.string.shortcut_ctrl_c), Res.string.shortcut_ctrl_c_name)
    ShortcutKey.Paste -> Look("", Res.string.shortcut_paste, DesignRes.drawable.ic_clipboard)
    else -> Look("", Res.string.shortcut_row)
}

// Icon-only keys fall back to a glyph, all others to their lowercase name.
@Composable
private fun popupLegend(key: ShortcutKey): String {
    val look = look(key)
    // Worked cases: Control returns "⌃" unchanged. Tab has a blank label, so it becomes "⇥". Paste
    // is blank but has no glyph in the list below, so it falls through and returns the
    // shortcut_paste string in lowercase.
    return look.label.ifBlank {
        when (key) {
            ShortcutKey.Tab -> "⇥"
            ShortcutKey.Return -> "↩"
            ShortcutKey.Backspace -> "⌫"
            ShortcutKey.Left -> "←"
            ShortcutKey.Up -> "↑"
            ShortcutKey.Down -> "↓"
            ShortcutKey.Right -> "→"
            else -> stringResource(look.name).lowercase()
        }
    }
}

/**
 * Draws a key cap with only an icon. With the label empty, the description string is the only text
 * it carries for accessibility. The click goes straight to onClick, with no state held here. The
 * test tag lets end-to-end tests find this key, so renaming the tag would break them.
 */
@Composable
fun ShortcutKeyboardKey(onClick: () -> Unit) {
    KeyCap(
        label = "",
        name = stringResource(Res.string.shortcut_keyboard),
        icon = painterResource(DesignRes.drawable.ic_keyboard),
        onClick = onClick,
        modifier = Modifier.testTag("e2e:shortcuts.keyboard")
    )
}

/*
 * Draws one keyboard-style key. The lifted and held flags pick its background and content colours.
 * The enabled, held and repeats flags pick a single input behaviour. Its accessibility description
 * folds in the on/off and locked state. The key shows either a tinted icon or a one-line label,
 * plus an optional pill badge in the same tint. Modifier order matters: clip comes before the
 * background and input modifiers, so the fill and press area follow the key shape.
 */
@Composable
fun KeyCap(
    label: String,
    name: String,
    /** null = plain key; otherwise toggleable with this checked state. */
    held: Boolean? = null,
    icon: Painter? = null,
    /** Plain key auto-repeats on hold. */
    repeats: Boolean = false,
    modifier: Modifier = Modifier,
    /** When false the key takes no input. */
    enabled: Boolean = true,
    dimmed: Boolean = false,
    outlined: Boolean = false,
    /** Shows the key in its lifted colours. */
    lifted: Boolean = false,
    /** Shows a lock badge in the top-end corner. */
    locked: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.md
    val lockedWord = stringResource(Res.string.mac_key_locked)
    // A null held counts as off here, so a plain key never gets the primary colours; for example,
    // held=null with lifted=false gives surfaceHigh.
    val on = held == true
    // Lifted dominates toggle state.
    val rest = when {
        lifted -> colors.primaryContainer
        on -> colors.primary
        else -> colors.surfaceHigh
    }
    // Mirrors the background choice branch for branch so the foreground keeps contrast; the result
    // tints the icon, the label and the lock badge alike.
    val onRest = when {
        lifted -> colors.onPrimaryContainer
        on -> colors.onPrimary
        else -> colors.onSurface
    }
    // Branch order decides the behaviour. A disabled key gets no input modifier, so onClick never
    // fires. A non-null held wins over repeats, so a toggle key with repeats=true still fires once
    // per tap. onValueChange ignores the new value, so the caller must flip held itself.
    val press = when {
        !enabled -> Modifier
        held != null -> Modifier.toggleable(
            value = on,
            role = Role.Switch,
            onValueChange = { onClick() },
        )

        repeats -> Modifier.repeatingClick(onClick)
        else -> Modifier.clickable(role = Role.Button, onClick = onClick)
    }
    val keyShape = shape
    Box(
        modifier = modifier
            .heightIn(min = LinkSizes.touchTarget)
            .widthIn(min = LinkSizes.touchTarget)
            .clip(keyShape)
            .background(rest)
            .then(
                if (outlined) {
                    // The outline is drawn after the fill, so it sits on top of the background
                    // colour.
                    Modifier.border(LinkSizes.shortcutKeyOutline, colors.strokeStrong, keyShape)
                } else {
                    Modifier
                },
            )
            .then(press)
            .focusRing(shape = keyShape)
            .semantics {
                // Branch order matters. With held=false and locked=true, the held != null branch
                // matches first, so the result is "name, off" and the locked word is dropped.
                contentDescription = when {
                    held == true && locked -> "$name: on, $lockedWord"
                    held == true -> "$name, on"
                    held != null -> "$name, off"
                    locked -> "$name, $lockedWord"
                    else -> name
                }
            }
            .padding(horizontal = LinkSpacing.s3),
        contentAlignment = Alignment.Center,
    ) {
        // Dimming fades only the icon or label, never the background or the lock badge, and a
        // lifted key is never dimmed.
        val content = if (dimmed && !lifted) Modifier.alpha(0.45f) else Modifier
        val tint = onRest
        if (icon != null) {
            // Null description because the key's semantics already name it.
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = content.size(LinkSizes.actionTileIcon),
                tint = tint,
            )
        } else {
            Text(
                text = label,
                modifier = content,
                color = tint,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
        // The badge uses the same tint as the content, so it follows the lifted and on colours.
        if (locked) {
            // Overlay badge in the top-end corner; the label stays.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = LinkSpacing.s2)
                    .padding(top = LinkSpacing.s1_5)
                    .size(LinkSizes.keyLight)
                    .background(tint, LinkTheme.shapes.pill),
            )
        }
    }
}

/*
 * Gives shortcut keys a press-and-hold repeat and previews the shortcut bar's rows. The repeating
 * modifier pairs a pointer-input handler, which starts a repeat loop on press and cancels it on
 * release, with a clickable that handles single taps. The preview functions wrap row content in
 * the theme at touch density and set dark mode and which key is popped.
 */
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

/*
 * Renders the remote shortcut row in several states, each in a light and a dark variant, plus one
 * light terminal row. Every function is a private composable with no parameters that only forwards
 * fixed arguments to RemoteRowPreview or TerminalRowPreview. Changing how a state looks therefore
 * means editing those helpers. Adding a state means a new light/dark pair that changes one
 * argument from its resting value.
 */
// Previews of the remote and terminal shortcut rows, each in a particular state.

@Preview
@Composable
private fun ShortcutBarRemoteSentPopupPreview() {
    // Each pair differs only in dark. Apart from the state under test, every argument keeps its
    // resting value: scrolled 0, reordering, crossed and locked off.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = false, popped = ShortcutKey.Left, crossed = false, locked = false, legend = "⌘←")
}

@Preview
@Composable
private fun ShortcutBarRemoteSentPopupDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = false, popped = ShortcutKey.Left, crossed = false, locked = false, legend = "⌘←")
}

@Preview
@Composable
private fun ShortcutBarRemoteTypedPopupPreview() {
    // Same popup shape as the ShortcutKey.Left pair, but with ShortcutKey.Command and a different
    // legend.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = false, popped = ShortcutKey.Command, crossed = false, locked = false, legend = "⌘C")
}

@Preview
@Composable
private fun ShortcutBarRemoteTypedPopupDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = false, popped = ShortcutKey.Command, crossed = false, locked = false, legend = "⌘C")
}

@Preview
@Composable
private fun ShortcutBarRemoteCrossedPopupPreview() {
    // crossed is true and legend is null, so this is the only popped state rendered without a
    // legend string.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = false, popped = ShortcutKey.Command, crossed = true, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteCrossedPopupDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = false, popped = ShortcutKey.Command, crossed = true, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteLockedPreview() {
    // popped is null, so no key is passed while locked is set.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = false, popped = null, crossed = false, locked = true, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteLockedDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = false, popped = null, crossed = false, locked = true, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteScrolledPreview() {
    // scrolled is the only non-resting argument, and 160 is passed through unchanged.
    RemoteRowPreview(dark = false, scrolled = SCROLLED_PREVIEW, reordering = false, popped = null, crossed = false, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteScrolledDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = SCROLLED_PREVIEW, reordering = false, popped = null, crossed = false, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteReorderPreview() {
    // reordering is the only flag set, with no popped key and no legend.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = true, popped = null, crossed = false, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteReorderDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = true, popped = null, crossed = false, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarTerminalPreview() {
    // The terminal row has only a light variant, with held null and reordering off.
    TerminalRowPreview(dark = false, held = emptySet(), reordering = false)
}

/*
 * Helpers for a horizontally scrolling row of shortcut keys, plus previews of a terminal row in
 * light and dark themes, with Control held or in reorder mode. Layout callbacks write window
 * positions and widths into float states. Each key's box is then stored in scroll-content
 * coordinates so drag and lift math can ignore scrolling. Touches and timeouts replace the whole
 * popup state value so observers see each change. recordKeyBox reads viewportX, so the viewport's
 * position must be tracked before the key boxes are recorded.
 */
/**
 * Each preview differs only in the arguments it passes to TerminalRowPreview.
 */
@Preview @Composable
private fun ShortcutBarTerminalDarkPreview() = TerminalRowPreview(dark = true)

@Preview @Composable
private fun ShortcutBarTerminalCtrlPreview() =
    TerminalRowPreview(dark = false, held = setOf(ShortcutKey.Control))

@Preview @Composable
private fun ShortcutBarTerminalCtrlDarkPreview() =
    TerminalRowPreview(dark = true, held = setOf(ShortcutKey.Control))

@Preview @Composable
private fun ShortcutBarTerminalReorderPreview() = TerminalRowPreview(dark = false, reordering = true)

@Preview @Composable
private fun ShortcutBarTerminalReorderDarkPreview() = TerminalRowPreview(dark = true, reordering = true)

/**
 * Accepts any flag and does nothing with it.
 */
private fun ignoreFlag(flag: Boolean) = Unit

/**
 * Gives no label for any key.
 */
private fun noLabel(k: ShortcutKey): String? = null

/**
 * Replaces the popup state with what expire returns for the given show time, rather than changing
 * it in place.
 */
private fun expirePopup(popup: MutableState<KeyPopupState<ShortcutKey>>, shownAt: Long) {
    popup.value = popup.value.expire(shownAt)
}

private fun trackBar(barX: MutableFloatState, windowWidth: MutableFloatState, coordinates: LayoutCoordinates) {
    barX.floatValue = coordinates.positionInWindow().x
    // The root's width is the whole window's width in pixels.
    windowWidth.floatValue = coordinates.findRootCoordinates().size.width.toFloat()
}

private fun SemanticsPropertyReceiver.describeBar(name: String) {
    contentDescription = name
}

private fun trackViewportX(viewportX: MutableFloatState, coordinates: LayoutCoordinates) {
    viewportX.floatValue = coordinates.positionInWindow().x
}

private fun trackViewportWidth(viewportWidth: MutableFloatState, size: IntSize) {
    viewportWidth.floatValue = size.width.toFloat()
}

/**
 * The density receiver is unused, and toInt truncates toward zero, so 12.9 becomes 12 and -0.5
 * becomes 0.
 */
private fun Density.keyOffset(x: Float): IntOffset = IntOffset(x.toInt(), 0)

private fun DrawScope.drawDashedOutline(outline: Color, corner: Float, stroke: Float, dash: Float) {
    // The dash interval is equal on and off, so dash 8 draws 8 px of line and then leaves an 8 px
    // gap.
    drawRoundRect(
        color = outline,
        cornerRadius = CornerRadius(corner, corner),
        style = Stroke(width = stroke, pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, dash))),
    )
}

// Records the key's left edge in scroll-content coordinates, along with its size.
private fun recordKeyBox(
    boxes: SnapshotStateMap<ShortcutKey, KeyBox>,
    k: ShortcutKey,
    scroll: ScrollState,
    viewportX: MutableFloatState,
    c: LayoutCoordinates,
) {
    // For example, a key at window x 340, in a viewport at window x 40 scrolled by 120, gets 340 -
    // 40 + 120 = 420, which stays fixed as scrolling changes.
    boxes[k] = KeyBox(c.positionInWindow().x - viewportX.floatValue + scroll.value, c.size.width, c.size.height)
}

// A lifted key follows the drag and floats above the row; the others slide by their shift.
private fun GraphicsLayerScope.liftKey(
    isLifted: Boolean,
    current: Drag?,
    scroll: ScrollState,
    keyShape: Shape,
    shift: State<Float>,
) {
    if (isLifted && current != null) {
        // The layer is drawn at the key's laid-out place, so only the distance from the drag's
        // starting left is applied.
        translationX = current.left(scroll.value) - current.startLeft
        // Enlarges the key by 10% around the layer's default centre origin.
        scaleX = 1.1f
        scaleY = 1.1f
        shadowElevation = LinkSizes.shortcutKeyLift.toPx()
        shape = keyShape
        // Turning clipping off lets the shadow show beyond the key shape.
        clip = false
    } else {
        translationX = shift.value
    }
}

private fun fireKey(
    k: ShortcutKey,
    clock: TimeSource.Monotonic.ValueTimeMark,
    held: Set<ShortcutKey>,
    popup: MutableState<KeyPopupState<ShortcutKey>>,
    inReorder: State<Boolean>,
    sent: State<(ShortcutKey) -> String?>,
) {
    // The time is the number of milliseconds elapsed since the clock mark, and the label comes
    // from the current sent lambda for this key.
    popup.value = popup.value.after(
        RowTouch.Fired,
        k,
        clock.elapsedNow().inWholeMilliseconds,
        held.contains(k),
        inReorder.value,
        sent.value(k),
    )
}

/*
 * Holds the shortcut bar's helpers: getters and setters that read or write Compose state holders
 * passed in as delegates, hit-testing that maps a touch on the visible bar onto measured key
 * boxes, and the start of a drag. Touch positions arrive relative to the visible bar, so keyAt and
 * lift add the scroll offset before comparing against box coordinates in content space. Because
 * the getters read state at call time, a caller always gets the value or lambda the state holds at
 * that moment.
 */
/**
 * The viewport, bar and window accessors go through floatValue, so the float stays unboxed and
 * every write is a snapshot state change that Compose can observe.
 */
private fun getViewportX(viewportXDelegate: MutableFloatState): Float {
    return viewportXDelegate.floatValue
}

private fun setViewportX(viewportXDelegate: MutableFloatState, f: Float) {
    viewportXDelegate.floatValue = f
}

private fun getViewportWidth(viewportWidthDelegate: MutableFloatState): Float {
    return viewportWidthDelegate.floatValue
}

private fun setViewportWidth(viewportWidthDelegate: MutableFloatState, f: Float) {
    viewportWidthDelegate.floatValue = f
}

fun getDrag(dragDelegate: MutableState<Drag?>): Drag? {
    return dragDelegate.value
}

fun setDrag(dragDelegate: MutableState<Drag?>, drag: Drag?) {
    dragDelegate.value = drag
}

fun getOrder(orderDelegate: State<List<ShortcutKey>>): List<ShortcutKey> {
    return orderDelegate.value
}

fun getInReorder(inReorderDelegate: State<Boolean>): Boolean {
    return inReorderDelegate.value
}

/**
 * Returns whichever move lambda the state holds when called, so a caller that invokes it later
 * runs the current one rather than one captured earlier.
 */
fun getMove(moveDelegate: State<(ShortcutKey, Int) -> Unit>): (ShortcutKey, Int) -> Unit {
    return moveDelegate.value
}

fun getReorder(reorderDelegate: State<(Boolean) -> Unit>): (Boolean) -> Unit {
    return reorderDelegate.value
}

fun getPopup(popupDelegate: MutableState<KeyPopupState<ShortcutKey>>): KeyPopupState<ShortcutKey> {
    return popupDelegate.value
}

fun setPopup(popupDelegate: MutableState<KeyPopupState<ShortcutKey>>, state: KeyPopupState<ShortcutKey>) {
    popupDelegate.value = state
}

private fun getSent(sentDelegate: State<(ShortcutKey) -> String>): (ShortcutKey) -> String {
    return sentDelegate.value
}

private fun getTypedSeen(typedSeenDelegate: MutableState<Int?>): Int? {
    return typedSeenDelegate.value
}

private fun setTypedSeen(typedSeenDelegate: MutableState<Int?>, integer: Int?) {
    typedSeenDelegate.value = integer
}

private fun getFade(fadeDelegate: State<Float>): Float {
    return fadeDelegate.value
}

private fun getBarX(barXDelegate: MutableFloatState): Float {
    return barXDelegate.floatValue
}

private fun setBarX(barXDelegate: MutableFloatState, f: Float) {
    barXDelegate.floatValue = f
}

private fun getWindowWidth(windowWidthDelegate: MutableFloatState): Float {
    return windowWidthDelegate.floatValue
}

private fun setWindowWidth(windowWidthDelegate: MutableFloatState, f: Float) {
    windowWidthDelegate.floatValue = f
}

/** The key under [x] in the bar's own axis, or null in the gaps. */
fun keyAt(scroll: ScrollState, boxes: SnapshotStateMap<ShortcutKey, KeyBox>, x: Float): ShortcutKey? {
    // Example: with the bar scrolled by 120 and a touch at x = 30, contentX is 150, which falls in
    // a box spanning 140 to 200. Both edges count as inside, so where two boxes touch, the first
    // one in the map's iteration order wins.
    val contentX = x + scroll.value
    return boxes.entries.firstOrNull { (_, b) -> contentX >= b.x && contentX <= b.x + b.width }?.key
}

/** Lifts [key], freezing the row its drag resolves against. */
fun lift(
    boxes: SnapshotStateMap<ShortcutKey, KeyBox>,
    scroll: ScrollState,
    dragDelegate: MutableState<Drag?>,
    key: ShortcutKey,
    fingerX: Float
) {
    // A key with no measured box cannot be lifted, so the call returns and any current drag is
    // left unchanged.
    val box = boxes[key] ?: return
    // toMap copies the boxes, so later remeasurement of the live map does not shift the row the
    // drag compares against. The starting finger position is stored in content space.
    val drag = Drag(key, boxes.toMap(), box.x, fingerX + scroll.value)
    drag.finger = fingerX
    // The drag is stored only after its finger is set, so anything observing the state never sees
    // it without one.
    setDrag(dragDelegate, drag)
}

private fun rowKeyFired(firedDelegate: State<() -> Unit>): () -> Unit {
    return firedDelegate.value
}

private fun rowKeyClick(onKey: (ShortcutKey) -> Unit, key: ShortcutKey, firedDelegate: State<() -> Unit>) {
    // The fired callback always runs before the key is handed to onKey.
    rowKeyFired(firedDelegate)()
    onKey(key)
}

private fun keyCapClick(onClick: () -> Unit, it: Boolean) {
    onClick()
}

/** A cap's name, its lock state when it can be held, and the locked word while locked. */
private fun keyCapSemantics(
    name: String,
    held: Boolean?,
    locked: Boolean,
    lockedWord: String,
    semantics: SemanticsPropertyReceiver,
) {
    semantics.contentDescription = name
    // The lock property is set only for caps that can be held. A null held means the cap has no
    // lock state at all.
    if (held != null) semantics.keyLocked = locked
    // While unlocked, stateDescription is not cleared here. It is simply left unset.
    if (locked) semantics.stateDescription = lockedWord
}


fun repeatingClickPress(pressDelegate: State<() -> Unit>): () -> Unit {
    return pressDelegate.value
}

private fun remoteRowPreviewSelect(key: ShortcutKey) {}

private fun remoteRowPreviewKey(key: ShortcutKey, i: Int) {}

/*
 * Renders ShortcutBar with the default key order inside a box of reading width, turning a few
 * preview flags into fixed inputs for the bar.
 */
/**
 * Each flag picks a fixed input: crossed empties heldKeys (otherwise Command is held), locked
 * locks Command, reordering makes Return the dragged key, and popped is passed on while also
 * adding top padding.
 */
@Composable
private fun RemoteRowPreviewContent(
    popped: ShortcutKey?,
    crossed: Boolean,
    locked: Boolean,
    reordering: Boolean,
    scrolled: Int,
    legend: String?,
) {
    // The top padding is S10 plus S6 when a key is popped, and Dp.Hairline otherwise.
    Box(
        modifier = Modifier
            .width(LinkSizes.readingWidth)
            // Leaves room above the bar for a popped key.
            .padding(top = if (popped != null) LinkSpacing.s10 + LinkSpacing.s6 else Dp.Hairline),
    ) {
        ShortcutBar(
            keys = ShortcutOrder.Default,
            held = if (crossed) emptySet() else setOf(ShortcutKey.Command),
            lifted = ShortcutKey.Return.takeIf { reordering },
            locked = if (locked) setOf(ShortcutKey.Command) else emptySet(),
            onKey = remember { ::remoteRowPreviewSelect },
            onMove = remember { ::remoteRowPreviewKey },
            onReset = remember { {} },
            reordering = reordering,
            scrolled = scrolled,
            popped = popped,
            poppedCrossed = crossed,
            poppedLegend = legend,
            trailing = {},
        )
    }
}

/**
 * Ignores both the key and the index and returns Unit.
 */
private fun TerminalRowPreviewKeyIndexed(key: ShortcutKey, index: Int) = Unit

/**
 * Ignores the key and returns Unit.
 */
private fun TerminalRowPreviewKeyClick(key: ShortcutKey) = Unit

/*
 * Shows a ShortcutBar in a fixed-width box, with every callback a no-op so the bar renders from
 * the passed held keys and reordering flag alone.
 */
// Terminal row preview body: the default shortcut order at reading width, with Command active.
@Composable
private fun TerminalRowPreviewContent(held: Set<ShortcutKey>, reordering: Boolean) {
    Box(Modifier.width(LinkSizes.readingWidth)) {
        // reorderKey follows the reordering flag: when true, Command is both the active key and
        // the one being moved; when false it is null, so no key is marked for reordering.
        ShortcutBar(
            keys = ShortcutOrder.Default,
            held = held,
            onKey = {},
            onMove = { _, _ -> },
            onReset = {},
            reordering = reordering,
            lifted = if (reordering) ShortcutKey.Command else null,
            trailing = {},
        )
    }
}
