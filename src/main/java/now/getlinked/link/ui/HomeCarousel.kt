/*
 * Builds the home screen's horizontal carousel of hero cards, one per Mac or device, plus helpers
 * that choose and order those heroes. The geometry is pure: carouselLayout turns a fractional row
 * position into each card's offset, width and growth, and CarouselCards reads it at the carousel's
 * current position during layout. Drags reach HomeCarouselState through startDrag, dragBy and
 * endDrag. Tallest first measures hidden copies of every hero's card and tiles, so the row and the
 * tile area keep the tallest hero's height instead of jumping between pages. Cards learn their
 * slot through LocalCarouselCard, and rememberHomeCarousel creates the state once from the
 * composition locals and returns to the first page when the hero ids change outside a swipe.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.components.PagerDots
import now.getlinked.designsystem.components.pressable
import now.getlinked.features.domain.FeatureId
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_carousel_page
import now.getlinked.ui.resources.home_carousel_show
import org.jetbrains.compose.resources.stringResource

/** The id of the hero the carousel opens on. Read once, when the carousel state is made. */
val LocalHomeCarouselStart = staticCompositionLocalOf<String?> { null }

/** Added to the starting page when the carousel state is made. */
val LocalHomeCarouselOffset = staticCompositionLocalOf { 0f }

/** How far a card has grown toward its hero width before it starts to fade in. */
const val CAROUSEL_FADE_FROM = 0.8f

/** The enclosing carousel card's place in the row; null outside the carousel. */
val LocalCarouselCard = staticCompositionLocalOf<CarouselCard?> { null }

private const val SETTLED = 0.001f

/** Test tag on the tap target over a card that isn't the hero. */
const val CAROUSEL_SLIVER = "e2e:home.carousel.sliver"

/** Heroes with a player first, in the players' order, then the rest in their own order. */
fun playingFirst(
    heroes: List<HomeHero>,
    playing: List<MediaPlayerUiState>,
    focus: String?,
): List<HomeHero> {
    // Maps each player's id to its index, e.g. players [b, a] give {b=0, a=1}; with duplicate ids
    // toMap keeps the last index.
    val rank = playing.mapIndexed { index, state -> state.id to index }.toMap()
    // partition keeps each side in the heroes' order, so heroes without a player stay as they
    // were; an id-less hero is matched through the focused id.
    val (plays, rest) = heroes.partition { playerId(it, focus) in rank }
    // getValue cannot fail because partition only let through ids found in rank. E.g. heroes [a,
    // c, b] with players [b, a] give [b, a, c].
    return plays.sortedBy { rank.getValue(playerId(it, focus)) } + rest
}

/** The player whose id matches this hero's, or null. */
fun HomeHero.player(
    playing: List<MediaPlayerUiState>,
    focus: String?,
): MediaPlayerUiState? {
    // Same id rule as playingFirst, so an id-less hero finds the focused Mac's player.
    val id = playerId(this, focus)
    return playing.firstOrNull { it.id == id }
}

/** The hero's id, or the focused id when the hero has none. */
private fun playerId(
    hero: HomeHero,
    focus: String?,
): String = hero.id.ifEmpty { focus.orEmpty() }

/** The page to show after the ids change: the first when the list changed outside a swipe, else the current one kept in range. */
fun carouselPageAfter(
    previous: List<String>?,
    ids: List<String>,
    current: Int,
    swiping: Boolean,
): Int = if (previous != null && previous != ids && !swiping) 0 else current.coerceIn(0, (ids.size - 1).coerceAtLeast(0))

/** The connected heroes, or every Mac hero when none is connected. */
fun carouselHeroes(all: List<HomeHero>): List<HomeHero> {
    val live = all.filter { it.connected }
    // As soon as one hero is connected, every disconnected Mac and device is dropped.
    if (live.isNotEmpty()) return live
    // With nothing connected, devices are dropped and all Macs remain; with no Mac either the
    // result is empty.
    return all.filterIsInstance<HomeHero.Mac>()
}

/** Whether the hero's Mac link or device is connected. */
val HomeHero.connected: Boolean
    get() =
        when (this) {
            is HomeHero.Mac -> link is PhoneLinkStatus.Connected
            is HomeHero.Device -> device.connected
        }

/** The focused Mac, the other known Macs, then the devices, ordered by the recent devices. */
fun homeHeroes(
    state: PhoneHomeUiState,
    devices: List<AndroidDeviceUiState>,
): List<HomeHero> {
    // Looked up by id for the focused Mac's features and for each other Mac's link, kind and
    // readiness.
    val known = state.devices.associateBy { it.id }

    // The focused Mac's ready features, or all of them when it isn't known.
    val focus = state.focus.orEmpty()
    // known[id] is null for an unknown id, so an unknown focus also falls back to every FeatureId.
    val ready = state.focus?.let { id -> known[id]?.ready } ?: FeatureId.entries.toSet()
    // Built with an empty id when nothing is focused; the fourth argument is true here and false
    // for the other Macs.
    val chromecast = HomeHero.Mac(focus, state.link, state.kind, true, ready)
    // The focused card is left out only when hasNoMac holds: not linked, no focus and no other
    // Macs.
    val focused = chromecast.takeIf { !state.hasNoMac() }

    // Rows whose id has no entry in state.devices are dropped.
    val others =
        state.otherMacs.mapNotNull { row ->
            val live = known[row.id] ?: return@mapNotNull null
            HomeHero.Mac(live.id, live.link, live.kind, false, live.ready)
        }
    val devs = devices.map { HomeHero.Device(it) }
    // Candidates go in as focused Mac, other Macs, then devices, and state.recentDevices.ordered
    // arranges them by id.
    return state.recentDevices.ordered(listOfNotNull(focused) + others + devs) { it.id }
}

/** True when nothing is linked, focused or listed. */
fun PhoneHomeUiState.hasNoMac(): Boolean =
    link == PhoneLinkStatus.NotLinked && focus == null && otherMacs.isEmpty()

/** Card [index]'s width as the hero: the row less a sliver and gap on each side that has a neighbour. */
fun carouselHeroWidth(
    index: Int,
    count: Int,
    width: Float,
    sliver: Float,
    gap: Float,
): Float = width - (if (index > 0) sliver + gap else 0f) - (if (index < count - 1) sliver + gap else 0f)

/**
 * Every card's offset, width and growth toward its hero width at row [position].
 * Cards further than one position away show part of a sliver; the cards within one
 * position share what the slivers and gaps leave of the row.
 */
fun carouselLayout(
    count: Int,
    position: Float,
    width: Float,
    sliver: Float,
    gap: Float,
): List<CarouselSlot> {
    // Also keeps the lists below from being built with a negative count - 1.
    if (count <= 0) return emptyList()
    // Overscroll past either end lays out like the end page.
    val at = position.coerceIn(0f, (count - 1).toFloat())
    // How far each card is from the position, and how much of its sliver shows.
    val away = List(count) { abs(it - at) }
    // Cards within one position show fully; from one to two positions away the sliver shrinks to
    // nothing, e.g. distance 1.5 shows half.
    val shown = away.map { d -> if (d < 1f) 1f else (2 - d).coerceIn(0f, 1f) }
    // Only cards a full position or more away are sized here; the one or two cards beside the
    // position are filled in below.
    val keep = FloatArray(count) { i -> if (away[i] >= 1f) sliver * shown[i] else 0f }
    // A gap shows as much as the smaller of its two cards, so the gap beside a vanishing sliver
    // vanishes with it.
    val gaps = List(count - 1) { gap * minOf(shown[it], shown[it + 1]) }
    val left = width - keep.sum() - gaps.sum()
    val beside = (0 until count).filter { away[it] < 1f }
    // At a whole position only one card is within one position, and it takes everything left.
    if (beside.size == 1) {
        keep[beside[0]] = left
    } else {
        // Between pages the two cards' (1 - away) sum to one, so their widths sum to left and the
        // row still fills width. E.g. count 3, position 0.5, width 400, sliver 24, gap 8: keep =
        // [0, 0, 12], gaps = [8, 4], left = 376, and cards 0 and 1 each get 24 + 328 * 0.5 = 188.
        for (i in beside) keep[i] = sliver + (left - 2 * sliver) * (1f - away[i])
    }
    var x = 0f
    return List(count) { i ->
        val heroWidth = carouselHeroWidth(i, count, width, sliver, gap)
        // Growth is 0 at sliver width and 1 at hero width; the guard avoids dividing by zero or a
        // negative span. At position 1 of that row card 1 is 336 wide, its hero width, so t = 1.
        val t = if (heroWidth <= sliver) 1f else ((keep[i] - sliver) / (heroWidth - sliver)).coerceIn(0f, 1f)
        // x advances past this card and its following gap, which relies on List building in index
        // order; the last card has no gap.
        CarouselSlot(x, keep[i], t).also { x += keep[i] + (gaps.getOrNull(i) ?: 0f) }
    }
}

/** Alpha for a card at growth [t]: transparent up to [CAROUSEL_FADE_FROM], then fading in to opaque at full width. */
fun carouselFade(t: Float): Float = ((t - CAROUSEL_FADE_FROM) / (1f - CAROUSEL_FADE_FROM)).coerceIn(0f, 1f)

/** The carousel's state, opening on [LocalHomeCarouselStart] moved by [LocalHomeCarouselOffset]. */
@Composable
fun rememberHomeCarousel(heroes: List<HomeHero>): HomeCarouselState {
    // The state gets a lambda over this, so it sees the latest heroes though it is remembered
    // once.
    val current by rememberUpdatedState(heroes)
    val offset = LocalHomeCarouselOffset.current
    val from = LocalHomeCarouselStart.current
    val scope = rememberCoroutineScope()
    // remember has no keys, so the start id and offset only count on the first composition.
    val carousel =
        remember {
            // An unknown or null start id gives -1, clamped to the first card. E.g. start index 2
            // with offset -0.5 opens at 1.5.
            val start = heroes.indexOfFirst { it.id == from }.coerceAtLeast(0)
            HomeCarouselState(
                (start + offset).coerceIn(0f, (heroes.size - 1).coerceAtLeast(0).toFloat()),
                scope,
            ) { current }
        }
    // Runs on every recomposition, so the state follows the current reduce-motion setting.
    carousel.setReduceMotion(LocalReduceMotion.current)
    // When the ids change outside a swipe, go back to the first page.
    val ids = heroes.map { it.id }
    // Null before the first effect run, which carouselPageAfter treats as no change and only
    // clamps the page.
    var previous by remember { mutableStateOf<List<String>?>(null) }
    // Keyed by list equality, so a new list with the same ids in the same order does not restart
    // it.
    LaunchedEffect(ids) {
        val page = carouselPageAfter(previous, ids, carousel.page, carousel.isScrollInProgress)
        // Recorded before snapping so the next run compares against these ids.
        previous = ids
        if (page != carousel.page) carousel.snapTo(page)
    }
    return carousel
}

/**
 * Stacks the draggable card row, the pager dots and the current hero's tiles, each area as tall as
 * its tallest hero.
 */
@Composable
fun HomeCarousel(
    heroes: List<HomeHero>,
    carousel: HomeCarouselState,
    /** A hero's card, drawn with the given modifier. */
    card: @Composable (HomeHero, Modifier) -> Unit,
    /** Shown under the current card, fading as the row moves off its page. */
    tiles: @Composable (HomeHero) -> Unit,
    modifier: Modifier = Modifier,
    /** Measured with the cards for the row's height. */
    floor: @Composable () -> Unit = {},
    /** Extra height under each hero's card; null for none. */
    below: (HomeHero) -> Dp? = { null },
) {
    val spacing = LinkTheme.spacing
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            val density = LocalDensity.current
            val width = constraints.maxWidth.toFloat()
            // Rebuilt only when the count, width or density changes.
            val row =
                remember(heroes.size, width, density) { CarouselRow(heroes.size, width, density) }
            // Per-hero extra height in pixels, 0 where below gives null, aligned with heroes by
            // index.
            val belowPx = heroes.map { hero -> below(hero)?.let { with(density) { it.roundToPx() } } ?: 0 }
            // Copies are measured at row.narrowest less their own padding; CarouselCards then adds
            // the padding for the current position.
            Tallest(heroes, { hero -> card(hero, Modifier) }, row.narrowest, floor, belowPx) {
                CarouselCards(heroes, carousel, row, card, belowPx)
            }
        }
        // derivedStateOf recomposes readers only when the page value changes, not on every
        // position change.
        val page by remember(carousel) { derivedStateOf { carousel.page } }
        // The description counts pages from one.
        PagerDots(
            count = heroes.size,
            selected = page,
            contentDescription = stringResource(Res.string.home_carousel_page, page + 1, heroes.size),
            modifier = Modifier.testTag("e2e:home.carousel.dots"),
        )
        // Every hero's tiles are measured so the area keeps one height across pages.
        Tallest(heroes, tiles) {
            Box(
                Modifier.fillMaxSize().graphicsLayer {
                    // Fades out as the row moves half a page away.
                    val distance = carousel.position - carousel.page
                    // Read inside graphicsLayer, so position changes only re-run the layer block.
                    // E.g. a quarter page off gives 0.5, half a page or more gives 0.
                    alpha = (1f - 2f * abs(distance)).coerceIn(0f, 1f)
                },
                contentAlignment = Alignment.TopCenter,
            ) {
                // An out-of-range page shows no tiles.
                heroes.getOrNull(page)?.let { tiles(it) }
            }
        }
    }
}

/**
 * The row of cards, draggable when there is more than one, each laid out in its
 * slot at the carousel's position over the row's height plus the padding below.
 */
@Composable
private fun CarouselCards(
    heroes: List<HomeHero>,
    carousel: HomeCarouselState,
    row: CarouselRow,
    card: @Composable (HomeHero, Modifier) -> Unit,
    below: List<Int>,
) {
    val page by remember(carousel) { derivedStateOf { carousel.page } }
    val count = heroes.size
    // A drag to the left moves ahead in left-to-right layouts, to the right otherwise.
    val ahead = if (LocalLayoutDirection.current == LayoutDirection.Ltr) -1f else 1f
    // Dragged pixels become pages by dividing by row.step, signed so moving ahead is positive.
    val drag = rememberDraggableState { dx -> carousel.dragBy(ahead * dx / row.step) }
    Layout(
        content = {
            heroes.forEachIndexed { index, hero ->
                key(hero.id) {
                    // Keyed by id so a card keeps its state when heroes reorder; measurables stay
                    // in hero order, which the measure block indexes against slots.
                    CarouselCardSlot(hero, index, index == page, carousel, row, card)
                }
            }
        },
        modifier =
            Modifier.fillMaxSize()
                .then(if (count > 1) {
                    // A single card gets no drag handling; fling velocity is converted to pages
                    // per second like the drag.
                    Modifier.draggable(
                        state = drag,
                        orientation = Orientation.Horizontal,
                        onDragStarted = { carousel.startDrag() },
                        onDragStopped = { velocity -> carousel.endDrag(ahead * velocity / row.step, row.fling) },
                    )
                } else {
                    Modifier
                })
                .testTag("e2e:home.carousel"),
    ) { measurables, constraints ->
        val slots = row.slots(carousel.position)
        // minHeight comes from Tallest through propagateMinConstraints; the padding is
        // interpolated at the current position.
        val height = constraints.minHeight + carouselBelow(below, carousel.position)
        val widths =
            slots.map { slot ->
                val start = slot.x.roundToInt()
                // Both edges are rounded rather than the width, so rounding errors do not add up
                // along the row.
                start to (slot.x + slot.width).roundToInt()
            }
        // Fixed constraints make each card fill its slot exactly, never with a negative width.
        val placed = measurables.mapIndexed { i, m ->
            m.measure(Constraints.fixed(max(widths[i].second - widths[i].first, 0), height))
        }
        layout(constraints.maxWidth, height) {
            // Cards two or more positions away have zero width and are skipped; placeRelative
            // mirrors x in right-to-left layouts.
            placed.forEachIndexed { i, p -> if (p.width > 0) p.placeRelative(widths[i].first, 0) }
        }
    }
}

/** One card, with a tap target that settles the carousel on it while it isn't the hero. */
@Composable
private fun CarouselCardSlot(
    hero: HomeHero,
    index: Int,
    isHero: Boolean,
    carousel: HomeCarouselState,
    row: CarouselRow,
    card: @Composable (HomeHero, Modifier) -> Unit,
) {
    // The lambdas read the slot when called, so readers get live width and growth without this
    // composable recomposing.
    val place =
        remember(carousel, row, index) {
            CarouselCard(
                row.heroWidth(index),
                { row.slots(carousel.position).getOrNull(index)?.width ?: 0f },
                { row.slots(carousel.position).getOrNull(index)?.t ?: 0f },
            )
        }

    // Resolved here because stringResource is composable and cannot run inside the semantics
    // block.
    val show = stringResource(Res.string.home_carousel_show, title(hero))
    CompositionLocalProvider(LocalCarouselCard provides place) {
        Box(Modifier.fillMaxSize()) {
            Box(
                Modifier.fillMaxSize().then(
                    if (isHero) {
                        Modifier
                    } else {
                        // Non-hero cards are hidden from accessibility so the overlay below speaks
                        // for them.
                        Modifier.clearAndSetSemantics { }
                    },
                ),
            ) { card(hero, Modifier.fillMaxSize()) }
            // The overlay is clipped to the hero shape so its press feedback follows the card, and
            // a tap settles on this index.
            if (!isHero) {
                Box(
                    Modifier
                        .matchParentSize()
                        .clip(LinkTheme.shapes.deviceHero)
                        .pressable(role = Role.Button) { carousel.settle(index) }
                        .semantics { contentDescription = show }
                        .testTag(CAROUSEL_SLIVER),
                )
            }
        }
    }
}

/** The padding below the cards at [position], interpolated between the two nearest heroes. */
fun carouselBelow(
    below: List<Int>,
    position: Float,
): Int {
    // No heroes, no padding.
    if (below.isEmpty()) return 0
    val at = position.coerceIn(0f, (below.size - 1).toFloat())
    val from = floor(at).toInt()
    // At a whole position from and to match. E.g. below [0, 40] at 0.25 gives 10.
    val to = ceil(at).toInt()
    val t = at - from
    return (below[from] * (1f - t) + below[to] * t).roundToInt()
}

@Composable
private fun title(hero: HomeHero): String =
    when (hero) {
        is HomeHero.Mac -> hero.link.title()
        is HomeHero.Device -> hero.device.name
    }

/** Measures the content at the card's hero width while taking the available width. */
fun Modifier.atHeroWidth(place: CarouselCard): Modifier =
    layout { measurable, constraints ->
        val w = place.heroWidth
        // The content keeps its hero-width layout, so it does not reflow while the card shrinks to
        // a sliver.
        val p = measurable.measure(constraints.copy(minWidth = w, maxWidth = w))
        // Reports the slot's width so the parent sees the card's current size.
        layout(constraints.maxWidth, p.height) { p.placeRelative(0, 0) }
    }

/** Fades with the card's growth, see [carouselFade]. */
fun Modifier.carouselFade(place: CarouselCard): Modifier =
    graphicsLayer {
        // Read in the layer block, so growth changes during a drag only update alpha.
        alpha = carouselFade(place.t())
    }

/**
 * Lays out [content] at least as tall as the tallest hero measured with [measure],
 * less that hero's [below] padding, and the [floor]. The measured copies are not drawn.
 */
@Composable
private fun Tallest(
    heroes: List<HomeHero>,
    measure: @Composable (HomeHero) -> Unit,
    /** The most width a hero copy is measured with. Without it the copies get the full width. */
    measureWidth: Int? = null,
    /** Measured after the hero copies, at the full width. */
    floor: @Composable () -> Unit = {},
    /** Per hero, subtracted from its measured height; non-null also leaves the content's height open. */
    below: List<Int>? = null,
    content: @Composable () -> Unit,
) {
    // Rebuilt when width, heroes or padding change, since the policy captures them.
    val policy =
        remember(measureWidth, heroes, below) {
            MeasurePolicy { measurables, constraints ->
                val free = constraints.copy(minWidth = 0, minHeight = 0, maxHeight = Int.MAX_VALUE)
                val narrow = measureWidth?.let { free.copy(maxWidth = it.coerceIn(0, constraints.maxWidth)) } ?: free
                // Index 0 is the content box; the rest are hero copies in hero order, then the
                // floor.
                val copies = measurables.drop(1)
                // Hero copies use the narrow width less their padding; the floor, at index
                // heroes.size, uses the full width. E.g. heights 300 and 340 with padding 0 and 60
                // give 300 and 280; a 250 floor leaves h = 300.
                val h =
                    copies
                        .mapIndexed { i, m -> m.measure((if (i < heroes.size) narrow else free)).height - (below?.getOrNull(i) ?: 0) }
                        .maxOrNull() ?: 0
                // At least the tallest copy; with a padding list the content may grow past it.
                val measured = measurables[0].measure(constraints.copy(minHeight = h, maxHeight = if (below != null) Int.MAX_VALUE else h))
                // The copies are measured but never placed, so they take no space and are not
                // drawn.
                layout(measured.width, measured.height) { measured.place(0, 0) }
            }
        }
    // The content box passes its minimum height on, which is how CarouselCards receives h as
    // minHeight.
    Layout(
        content = {
            Box(contentAlignment = Alignment.TopStart, propagateMinConstraints = true) { content() }
            // The copies are only measured, so they are hidden from semantics.
            CompositionLocalProvider(LocalDeviceMorph provides null) {
                // The copies compose with LocalDeviceMorph set to null.
                heroes.forEach { hero ->
                    key(hero.id) { Box(Modifier.clearAndSetSemantics { }) { measure(hero) } }
                }
                Box(Modifier.clearAndSetSemantics { }) { floor() }
            }
        },
        measurePolicy = policy,
    )
}
