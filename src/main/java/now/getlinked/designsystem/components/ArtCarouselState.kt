/*
 * Keeps a committed page, clamped by a card count, separate from a continuous track position that
 * drags and animations move. Every move commits the page first and calls onPageChanged only when
 * the clamped page really changes, then snaps the position or animates it in scope. Only one
 * motion job exists at a time, and any new move or drag cancels it. A drag runs startDrag, then
 * dragBy, then endDrag.
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.core.animate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Stable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkMotion

/**
 * State holder for [ArtCarousel]. [page] (0..n-1) is the centered slide; [onPageChanged] fires
 * whenever it changes to a new slide. Also exposes explicit previous/next navigation.
 */
@Stable
class ArtCarouselState(
    initialPage: Int = 0,
    private val scope: CoroutineScope? = null,
) {
    /**
     * Starts at Int.MAX_VALUE, so page is bounded only from below until updateCount supplies the
     * real count.
     */
    private var cards by mutableIntStateOf(Int.MAX_VALUE)
    private var wantedPage by mutableIntStateOf(initialPage.coerceAtLeast(0))

    /** Continuous center-slide coordinate. Unlike [page], this includes drag and fling travel. */
    var position by mutableFloatStateOf(initialPage.coerceAtLeast(0).toFloat())
        private set

    /** Currently centered slide index, clamped to the number of slides. */
    val page: Int get() = wantedPage.coerceIn(0, maxPage)

    var onPageChanged: ((Int) -> Unit)? = null
    /**
     * With zero cards this is still 0, so page stays 0.
     */
    private val maxPage: Int get() = (cards - 1).coerceAtLeast(0)

    private var motion: Job? = null

    /** When set, [animateTo] jumps to the page instead of animating. */
    internal var reduceMotion: Boolean = false

    internal fun updateCount(count: Int) {
        // Read before cards changes, so this is the page under the old count.
        val changedPage = page
        cards = count.coerceAtLeast(0)
        // Writes the newly clamped value back: shrinking from five cards to three moves page 4 to
        // page 2, position follows to 2, and the callback fires with 2.
        wantedPage = page
        if (position > maxPage) position = maxPage.toFloat()
        if (page != changedPage) onPageChanged?.invoke(page)
    }

    /** Jump directly to an absolute slide without animation. */
    fun goTo(page: Int) {
        // Cancelling first keeps a running animation from overwriting the snapped position.
        motion?.cancel()
        val newPage = page.coerceIn(0, maxPage)
        val changed = newPage != this.page
        wantedPage = newPage
        position = newPage.toFloat()
        if (changed) onPageChanged?.invoke(newPage)
    }

    /** Go to slide n+1, clamped to the last slide. */
    fun next() = goTo(page + 1)

    /** Go to slide n-1, clamped to the first slide. */
    fun previous() = goTo(page - 1)

    /**
     * Animate the continuous track to an absolute card and commit the page immediately. Jumps
     * through [goTo] instead when motion is reduced or there is no scope to animate in.
     */
    fun animateTo(page: Int, velocity: Float = 0f) {
        val newPage = page.coerceIn(0, maxPage)
        val animationScope = scope
        if (reduceMotion || animationScope == null) {
            goTo(newPage)
            return
        }
        motion?.cancel()
        // The page and callback change before the animation starts, so listeners see the target at
        // once.
        val changed = newPage != this.page
        wantedPage = newPage
        if (changed) onPageChanged?.invoke(newPage)
        motion = animationScope.launch {
            animate(
                initialValue = position,
                targetValue = newPage.toFloat(),
                initialVelocity = velocity,
                animationSpec = LinkMotion.spatial<Float>()
            ) { value, _ -> position = value }
        }
    }

    /**
     * Stops any animation so the drag continues from the current position.
     */
    internal fun startDrag() { motion?.cancel() }

    /** Moves the track by [deltaPages], clamped to the first and last card. */
    internal fun dragBy(deltaPages: Float) {
        position = (position + deltaPages).coerceIn(0f, maxPage.toFloat())
    }

    /** Settles on the neighbor chosen from drag travel and fling velocity. */
    internal fun endDrag(velocityPixels: Float, fastDistancePixels: Float) {
        // The offset is drag travel past the committed page; for example, page 2 at position 2.4
        // gives 0.4, and the two flags tell whether a neighbor exists on each side.
        val current = page
        animateTo(
            current + pageSwipeTarget(
                position - current,
                velocityPixels,
                fastDistancePixels,
                current > 0,
                current < maxPage
            ),
            velocity = velocityPixels
        )
    }
}
