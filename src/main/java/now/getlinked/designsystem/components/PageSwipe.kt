/*
 * Swipes horizontally between related pages, showing one page at rest and composing its neighbours
 * only during a swipe. Drag deltas are turned into fractions of a page and fed to PageSwipeState,
 * whose offset and shown page set each page's translation. On release, pageSwipeTarget picks a
 * step from the offset and velocity, and the state settles toward it, reporting the page through
 * onSwiped. An optional start-edge band, checked by pageSwipeStartsInGuard in an Initial-pass spy,
 * turns the drag off for gestures that begin there.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.isSpecified
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LocalReduceMotion
import kotlin.math.abs

/**
 * The offset a [PageSwipe] starts its swipe state at when that state is first created.
 * 0 (the default) starts at the centred page.
 */
val LocalPageSwipePreviewOffset = staticCompositionLocalOf { 0f }

/**
 * The page a finished swipe moves onto: one step when dragged past halfway or released at a fling,
 * otherwise back to the centred page. A swipe toward a direction with no page returns to centre.
 */
fun pageSwipeTarget(offset: Float, velocity: Float, fling: Float, hasPrevious: Boolean, hasNext: Boolean): Int {
  // Fling checks come first: a fast release steps only when it moves the same way the page is
  // already offset. For example, offset 0.3 with velocity above fling gives 1, while offset 0.3
  // with velocity below -fling falls to the third branch and gives 0. Slow releases use the
  // halfway mark, so 0.6 gives 1 and 0.4 gives 0.
  val direction = when {
    velocity > fling && offset > 0f -> 1
    velocity < -fling && offset < 0f -> -1
    abs(velocity) > fling -> 0
    abs(offset) < 0.5f -> 0
    offset > 0f -> 1
    else -> -1
  }
  // A step toward a missing neighbour becomes 0, so callers can pass the result straight to
  // settle.
  return when {
    direction > 0 && !hasNext -> 0
    direction < 0 && !hasPrevious -> 0
    else -> direction
  }
}

/**
 * Whether a touch landing at [x] starts inside the [guard] band at the start of a swiper [width] wide.
 * False when there is no band.
 */
fun pageSwipeStartsInGuard(x: Float, guard: Float, width: Float): Boolean =
  guard > 0f && x >= 0f && x < guard.coerceAtMost(width)

/**
 * Swipes between related pages in place: the shown page follows the finger and settles onto a
 * neighbour or back to centre.
 *
 * @param items the related pages, in order; pages off either end of the list stop the swipe there.
 * @param current the page to show. When it changes while no swipe is in motion, it is shown directly.
 * @param onSwiped called with the page swiped to.
 * @param key identifies a page, both to find it in [items] and to key its composition.
 * @param edgeGuard swipes starting in a band this wide at the start edge are not claimed. Left
 *   unspecified, there is no band.
 * @param nextLabel / [previousLabel] what the custom accessibility actions say for the page on each
 *   side, or null for no action.
 * @param page renders one page.
 */
@Composable
fun <T : Any> PageSwipe(
  items: List<T>,
  current: T,
  onSwiped: (T) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  key: (T) -> Any? = { it },
  edgeGuard: Dp = Dp.Unspecified,
  nextLabel: @Composable (T) -> String? = { null },
  previousLabel: @Composable (T) -> String? = { null },
  page: @Composable (T) -> Unit,
) {
  val scope = rememberCoroutineScope()
  val previewOffset = LocalPageSwipePreviewOffset.current
  // The state is created only once per PageSwipe in composition; later changes to current or to
  // the preview offset do not recreate it.
  val state = remember {
    PageSwipeState(current, scope).apply {
      // Seed only at creation.
      offset = previewOffset
    }
  }
  // A change of the current page while nothing is moving is shown directly.
  val currentKey = key(current)
  // Keyed on the current page's key, this block runs only when that key changes; while the state
  // is moving, the new page is not applied here.
  remember(currentKey) {
    if (key(state.shown) != currentKey && !state.moving) state.shown = current
    currentKey
  }

  val reduceMotion = LocalReduceMotion.current
  val swiped by rememberUpdatedState(onSwiped)
  // The index is -1 when the shown page is not in items; neighbour then gives null on both sides,
  // which turns swiping off through swipeable.
  val index = items.indexOfFirst { key(it) == key(state.shown) }
  val neighbour = remember(index, items) {
    { step: Int -> if (index < 0) null else items.getOrNull(index + step) }
  }
  val previous = neighbour(-1)
  val next = neighbour(1)
  val actionNext = next?.let { nextLabel(it) }
  val actionPrevious = previous?.let { previousLabel(it) }

  BoxWithConstraints(modifier = modifier.fillMaxSize().clipToBounds()) {
    // The carousel step — one page plus its gap: finger travel is normalised to it.
    val density = LocalDensity.current
    val gap = with(density) { LinkSizes.carouselGap.toPx() }
    // Clamped to at least 1 so the divisions below never divide by zero, even when the width is 0.
    val step = (constraints.maxWidth + gap).coerceAtLeast(1f)
    // The fling threshold in pages per second, the same unit onDragStopped gets after dividing the
    // draggable's pixel velocity by step.
    val fling = with(density) { LinkSizes.carouselFling.toPx() } / step
    // In left-to-right layouts a leftward drag (negative delta) becomes a positive offset, which
    // pageSwipeTarget maps to the next page; right-to-left flips the sign.
    val direction = if (LocalLayoutDirection.current == LayoutDirection.Ltr) -1f else 1f

    // Finger travel in pages, signed by the layout direction.
    val transform = remember(direction, step, previous, next) {
      { delta: Float -> state.dragBy(direction * delta / step, previous != null, next != null) }
    }
    val drag = rememberDraggableState(transform)

    // Every settle, whether from a drag or an accessibility action, goes through the state with
    // the current reduce-motion flag and neighbour lookup; the callback reads the latest onSwiped
    // through swiped.
    val settle: (Int, Float) -> Unit = { toward, pages ->
      state.settle(toward, pages, reduceMotion, neighbour) { swiped(it) }
    }

    val swipeable = enabled && (previous != null || next != null)

    // Shared between the spy and the draggable's enabled flag, and reset once all pointers lift.
    var fromEdge by remember { mutableStateOf(false) }

    // An Initial-pass pointer spy latches whether the gesture began in the guard band and never
    // consumes; the drag below is disabled while the latch is set.
    val guardPx = if (edgeGuard.isSpecified) with(density) { edgeGuard.toPx() } else 0f
    val spy = if (guardPx <= 0f) Modifier else Modifier.pointerInput(guardPx, direction) {
      awaitEachGesture {
        // The Initial pass and requireUnconsumed = false let the spy see the down before the
        // draggable does, whether or not it was consumed.
        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        val startX = if (direction > 0f) size.width - down.position.x else down.position.x
        fromEdge = pageSwipeStartsInGuard(startX, guardPx, size.width.toFloat())
        // Keep the latch until every pointer is up.
        var event = awaitPointerEvent(pass = PointerEventPass.Initial)
        while (event.changes.any { it.pressed }) event = awaitPointerEvent(pass = PointerEventPass.Initial)
        fromEdge = false
      }
    }
    // When disabled or with no neighbours, neither the drag nor the accessibility actions are
    // attached; on release, velocity is scaled the same way as drag deltas before the target is
    // chosen.
    val gate = if (!swipeable) Modifier else Modifier
      .draggable(
        state = drag,
        orientation = Orientation.Horizontal,
        enabled = !fromEdge,
        onDragStarted = { state.startDrag() },
        onDragStopped = { velocity ->
          val pages = direction * velocity / step
          settle(pageSwipeTarget(state.offset, pages, fling, previous != null, next != null), pages)
        },
      )
      .semantics(mergeDescendants = false) {
        customActions = buildList {
          // Actions settle one step with zero velocity and return true to report the action as
          // handled.
          actionNext?.let { add(CustomAccessibilityAction(it) { settle(1, 0f); true }) }
          actionPrevious?.let { add(CustomAccessibilityAction(it) { settle(-1, 0f); true }) }
        }
      }

    Box(
      modifier = Modifier.fillMaxSize().then(spy).then(gate),
      contentAlignment = Alignment.TopStart,
    ) {
      // Neighbours are composed only while the swipe is moving.
      for ((slot, item) in listOf(
        if (state.moving) previous?.let { -1 to it } else null,
        0 to state.shown,
        if (state.moving) next?.let { 1 to it } else null,
      ).filterNotNull()) {
        // Keying by page identity keeps a page's composition when it moves between slots, for
        // example when the next page becomes the centred one.
        androidx.compose.runtime.key(key(item)) {
          Box(
            modifier = Modifier.fillMaxSize().graphicsLayer {
              // Left-to-right, a slot's distance from the offset times step gives its x position:
              // with offset 0.25, the centred page sits at -0.25 step and the next page at 0.75
              // step.
              translationX = -direction * (slot - state.offset) * step
            },
            contentAlignment = Alignment.TopStart,
          ) {
            page(item)
          }
        }
      }
    }
  }
}
