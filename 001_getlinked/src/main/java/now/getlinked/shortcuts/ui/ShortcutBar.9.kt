/*
 * Holds the shortcut bar's helpers: getters and setters that read or write Compose state holders
 * passed in as delegates, hit-testing that maps a touch on the visible bar onto measured key
 * boxes, and the start of a drag. Touch positions arrive relative to the visible bar, so keyAt and
 * lift add the scroll offset before comparing against box coordinates in content space. Because
 * the getters read state at call time, a caller always gets the value or lambda the state holds at
 * that moment.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import now.getlinked.remote.domain.KeyPopupState
import now.getlinked.remote.ui.setKeyLocked
import now.getlinked.shortcuts.domain.ShortcutKey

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

fun getDrag(dragDelegate: MutableState<Drag>): Drag {
    return dragDelegate.value
}

fun setDrag(dragDelegate: MutableState<Drag>, drag: Drag) {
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
    dragDelegate: MutableState<Drag>,
    key: ShortcutKey,
    fingerX: Float
) {
    // A key with no measured box cannot be lifted, so the call returns and any current drag is
    // left unchanged.
    val box = boxes[key] ?: return
    // toMap copies the boxes, so later remeasurement of the live map does not shift the row the
    // drag compares against. The starting finger position is stored in content space.
    val drag = Drag(key, boxes.toMap(), box.x, fingerX + scroll.value)
    drag.setFinger(fingerX)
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
    if (held != null) setKeyLocked(semantics, locked)
    // While unlocked, stateDescription is not cleared here. It is simply left unset.
    if (locked) semantics.stateDescription = lockedWord
}


fun repeatingClickPress(pressDelegate: State<() -> Unit>): () -> Unit {
    return pressDelegate.value
}

private fun remoteRowPreviewSelect(key: ShortcutKey) {}

private fun remoteRowPreviewKey(key: ShortcutKey, i: Int) {}
