/*
 * The home carousel's moving parts: where the row stands (a fractional page position that drags,
 * flings, settles and snaps), the row's pixel geometry at a width, and one card's place in it.
 * HomeCarousel.kt lays the cards out from these; carouselLayout does the geometry itself.
 */
package now.getlinked.link.ui

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.snap
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkMotion

/** How much of a neighbouring card shows beside the hero. */
private val CarouselSliver = 24.dp

/** The gap between two cards. */
private val CarouselGap = 8.dp

/** The drag speed past which a release moves on to the next card. */
private val CarouselFling = 400.dp

/** One card's slot at a row position: its offset [x], its [width], and its growth [t] toward its hero width. */
data class CarouselSlot(val x: Float, val width: Float, val t: Float)

/** A card's place in the row: its hero width, and its current width and growth, read when called. */
class CarouselCard(
    val heroWidth: Int,
    val width: () -> Float,
    val t: () -> Float,
)

/** The row's geometry for [count] cards across [width] pixels. */
class CarouselRow(private val count: Int, private val width: Float, density: Density) {
    private val sliver = with(density) { CarouselSliver.toPx() }
    private val gap = with(density) { CarouselGap.toPx() }

    /** The pixels a drag moves to go one page: a middle card's hero width and one gap. */
    val step: Float = (carouselHeroWidth(if (count > 2) 1 else 0, count, width, sliver, gap) + gap).coerceAtLeast(1f)

    /** The release speed, in pages a second, past which the row moves on a page. */
    val fling: Float = with(density) { CarouselFling.toPx() } / step

    /** The narrowest hero width of any card. */
    val narrowest: Int = (0 until count).minOfOrNull { heroWidth(it) } ?: width.roundToInt()

    /** Card [index]'s width as the hero. */
    fun heroWidth(index: Int): Int = carouselHeroWidth(index, count, width, sliver, gap).roundToInt()

    /** Every card's slot at [position]. */
    fun slots(position: Float): List<CarouselSlot> = carouselLayout(count, position, width, sliver, gap)
}

/**
 * Where the carousel stands: [position] in pages, the [page] it is on, and whether a drag or a
 * settle is moving it. Moves animate in [scope] unless motion is reduced.
 */
@Stable
class HomeCarouselState(
    start: Float,
    private val scope: CoroutineScope,
    private val heroes: () -> List<HomeHero>,
) {
    /** The row's position in pages; between two pages while it moves. */
    var position by mutableFloatStateOf(start)
        private set

    private var dragging by mutableStateOf(false)
    private var settling by mutableStateOf(false)
    private var reduceMotion = false
    private var move: Job? = null

    private val last: Float get() = (heroes().size - 1).coerceAtLeast(0).toFloat()

    /** The page nearest the position. */
    val page: Int get() = position.coerceIn(0f, last).roundToInt()

    /** Whether a drag or a settle is moving the row. */
    val isScrollInProgress: Boolean get() = dragging || settling

    fun setReduceMotion(reduce: Boolean) {
        reduceMotion = reduce
    }

    /** Jumps to [page] at once. */
    fun snapTo(page: Int) {
        move?.cancel()
        settling = false
        position = page.toFloat().coerceIn(0f, last)
    }

    /** A drag begins: any move under way stops where it is. */
    fun startDrag() {
        move?.cancel()
        settling = false
        dragging = true
    }

    /** Moves the row by [pages], ahead when positive, never past either end. */
    fun dragBy(pages: Float) {
        position = (position + pages).coerceIn(0f, last)
    }

    /**
     * The drag ends at [velocity] pages a second: faster than [fling] it goes on to the next page
     * that way, otherwise to the nearest page.
     */
    fun endDrag(velocity: Float, fling: Float) {
        dragging = false
        val target = when {
            velocity > fling -> floor(position).toInt() + 1
            velocity < -fling -> ceil(position).toInt() - 1
            else -> position.roundToInt()
        }
        settle(target)
    }

    /** Moves the row to [index]. */
    fun settle(index: Int) {
        val target = index.toFloat().coerceIn(0f, last)
        move?.cancel()
        move = null
        settling = true
        move = scope.launch {
            try {
                animate(
                    initialValue = position,
                    targetValue = target,
                    animationSpec = if (reduceMotion) snap() else LinkMotion.spatial(),
                ) { value, _ -> position = value }
            } finally {
                if (move == null || move === coroutineContext[Job]) settling = false
            }
        }
    }
}
