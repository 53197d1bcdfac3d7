/*
 * Keeps a pager's swipe as Compose snapshot state, so composables reading it recompose as it
 * changes. A gesture runs in order: startDrag, then dragBy for each movement, then settle. The
 * drag calls move offset within the pages that exist. settle launches one coroutine on scope that
 * animates offset to the target, changes shown if there is a page there, and returns offset to 0.
 * Only one such coroutine runs at a time, held in motion.
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.core.animate
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkMotion

/**
 * The swipe-to-page state. It keeps the page [shown], the live drag [offset] in pages, and whether
 * a finger is down ([dragging]).
 *
 * @param start the page shown initially.
 * @param scope where the settle animation runs.
 */
@Stable
public class PageSwipeState<T> internal constructor(
    start: T,
    private val scope: CoroutineScope,
) {
    public var shown: T by mutableStateOf(start)
        internal set

    /** The swipe position in pages: 0 settled, ±1 a full page. */
    public var offset: Float by mutableFloatStateOf(0f)
        internal set

    /** Whether a finger is down on the pager. */
    internal var dragging: Boolean by mutableStateOf(false)

    /** Whether a page move or the settle animation is under way. */
    internal val moving: Boolean get() = dragging || offset != 0f

    /**
     * The running settle coroutine. Both startDrag and settle cancel it first, so two animations
     * never write offset at once.
     */
    private var motion: Job? = null

    internal fun startDrag() {
        motion?.cancel()
        dragging = true
    }

    /**
     * Clamps to the neighbours that exist. For example, offset 0.8 plus 0.5 with hasNext gives
     * 1.3, which is clamped to 1. Without a previous page the lower bound is 0, so dragging back
     * stops at rest.
     */
    internal fun dragBy(pages: Float, hasPrevious: Boolean, hasNext: Boolean) {
        offset = (offset + pages)
            .coerceIn(if (hasPrevious) -1f else 0f, if (hasNext) 1f else 0f)
    }

    /**
     * Settle at [target] (-1 / 0 / 1) from [velocity] (pages per second), animating the offset
     * unless [reduceMotion]. Afterwards the page [neighbour] gives for [target] is shown and passed
     * to [landed], if [target] is not 0 and there is such a page; the offset then resets to 0.
     */
    internal fun settle(
        target: Int,
        velocity: Float,
        reduceMotion: Boolean,
        neighbour: (Int) -> T?,
        landed: (T) -> Unit,
    ) {
        // After this, moving depends only on offset until the coroutine resets it.
        dragging = false
        motion?.cancel()
        motion = scope.launch {
            if (!reduceMotion) {
                animate(offset, target.toFloat(), velocity, LinkMotion.spatial()) { value, _ ->
                    offset = value
                }
            }
            // The neighbour is asked only after the animation ends. With target 0 or no page
            // there, shown stays the same and the offset just returns to 0.
            val to = neighbour(target)
            if (target != 0 && to != null) {
                shown = to
                landed(to)
            }
            // This runs only if the coroutine was not cancelled. A cancelled settle leaves offset
            // where the animation stopped, and the next dragBy continues from there.
            offset = 0f
        }
    }
}
