/*
 * Lays out a horizontally paged row of equal-width cards, with pager dots below and an optional
 * aside that sits beside the cards on wide viewports or under them otherwise. artCarouselLayout
 * turns the measured width into a card width and a side-by-side decision, and ArtCarousel uses
 * that result to arrange Cards, PagerDots and the aside. Cards turns drags, flings, wheel events
 * and arrow keys into calls on the shared ArtCarouselState, and it draws the row shifted by that
 * state's position. The page read from the same state drives the dots, the aside and which card
 * may take focus, so the state must outlive recompositions, as rememberArtCarouselState ensures.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.isSpecified
import kotlin.time.TimeSource
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.art_carousel_page
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** Start inset of the card row. */
private val ArtCarouselInset = LinkSpacing.s5

/** The gap between cards. */
internal val ArtCarouselGap: Dp = LinkSpacing.s3

/** Sample cards for the previews: the feature, its title and its description. */
private val SampleCards = listOf(
    Triple(Feature.Notifications, "Notifications", "Jordan's Pixel shows its alerts here, and you can reply from the Mac."),
    Triple(Feature.Clipboard, "Clipboard", "Copy on one device, paste on the other."),
    Triple(Feature.SendFiles, "Send files", "Drop a file on the device and it arrives in a second."),
    Triple(Feature.Mirror, "Mirror", "See the device's screen on the Mac and use it from there."),
)

/**
 * Shapes the carousel to its viewport: picks the card width for [available]
 * (or takes [requested]), shrinks it so the next card can still peek, and
 * decides whether an aside (when [adaptive], there is one) fits beside the carousel.
 */
fun artCarouselLayout(
    available: Dp,
    adaptive: Boolean,
    requested: Dp = Dp.Unspecified,
): ArtCarouselLayout {
    // Any width class other than Compact counts as wide. Wide picks the wide nominal card and is
    // the only case in which the aside may sit beside the cards.
    val wide = WidthClass.of(available) != WidthClass.Compact
    // An explicit request wins over the width-class default, but either one is still cut down to
    // cardAtPeekFloor below.
    val nominal = when {
        requested.isSpecified -> requested
        wide -> LinkSizes.artCarouselCardWide
        else -> LinkSizes.artCarouselCard
    }
    // The card gives ground, down to a hairline, so the next card still peeks
    // by LinkSizes.artCarouselPeek.
    val peekFloor = LinkSizes.artCarouselPeek
    // Say 360dp is available and the inset, gap and peek add up to 72dp: the card may be at most
    // 288dp. A viewport narrower than those three together would give a negative width, which the
    // hairline floor keeps positive.
    val cardAtPeekFloor = (available - ArtCarouselInset - ArtCarouselGap - peekFloor).coerceAtLeast(Dp.Hairline)
    // minOf only ever shrinks the card. A nominal width already below the floor is kept, and the
    // next card then peeks by more than LinkSizes.artCarouselPeek.
    val laidOut = minOf(nominal, cardAtPeekFloor)
    // Width left beside the card and its peek.
    val carousel = available - ArtCarouselInset - (laidOut + ArtCarouselGap + peekFloor)
    // The aside goes beside the cards only when there is one, the viewport is wide, and the width
    // left after inset, card, gap and peek still covers the aside gap plus
    // LinkSizes.artCarouselAsideMin. In every other case ArtCarousel stacks it.
    return ArtCarouselLayout(
        cardWidth = laidOut,
        sideBySide = adaptive && wide && carousel - LinkSizes.artCarouselAsideGap >= LinkSizes.artCarouselAsideMin,
    )
}

/**
 * Remembers an [ArtCarouselState] for [ArtCarousel], starting on [initialPage]
 * and reporting page changes to [onPageChanged].
 */
@Composable
public fun rememberArtCarouselState(
    initialPage: Int = 0,
    onPageChanged: ((Int) -> Unit)? = null,
    /** [initialPage] under the name other call sites give it. */
    page: Int? = null,
): ArtCarouselState {
    val initialPage = page ?: initialPage
    // The scope is tied to this composition, so coroutines launched in it are cancelled when the
    // carousel leaves the composition.
    val scope = rememberCoroutineScope()
    // The remember takes no keys, so initialPage is read only on the first composition. Later
    // values of initialPage are ignored, and the same state keeps its current page.
    val state = remember { ArtCarouselState(initialPage, scope) }
    // Reassigned on every composition, so the state always holds the callback passed most
    // recently.
    state.onPageChanged = onPageChanged
    // Read every composition so the state follows the live reduce-motion value.
    state.reduceMotion = LocalReduceMotion.current
    return state
}

/**
 * A peek carousel of equal-width cards with pager dots underneath and an
 * optional aside, placed beside the carousel when there is room and under it
 * otherwise.
 *
 * @param count the number of cards
 * @param state the carousel state; see [rememberArtCarouselState]
 * @param cardWidth the requested card width; when unspecified the width is
 * picked from the viewport's width class
 * @param aside optional content beside or under the carousel, given the current page
 * @param asideAt which side the [aside] takes when it sits beside the carousel
 * @param card draws the card at an index with the modifier it must use
 */
@Composable
public fun ArtCarousel(
    count: Int = 0,
    modifier: Modifier = Modifier,
    state: ArtCarouselState = rememberArtCarouselState(),
    cardWidth: Dp = Dp.Unspecified,
    aside: (@Composable (currentPage: Int) -> Unit)? = null,
    asideAt: AsideSide = AsideSide.End,
    // The count, aside and its side under the names other call sites give them.
    pageCount: Int? = null,
    artContent: (@Composable (currentPage: Int) -> Unit)? = null,
    asideSide: AsideSide? = null,
    card: @Composable (index: Int, cardModifier: Modifier) -> Unit,
) {
    val count = pageCount ?: count
    val aside = aside ?: artContent
    val asideAt = asideSide ?: asideAt
    // Keyed on count, so updateCount runs once per distinct count rather than on every
    // recomposition.
    remember(count) { state.updateCount(count) }
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .testTag("e2e:artCarousel"),
    ) {
        // maxWidth is the width BoxWithConstraints offers, and the layout is worked out again from
        // it on each composition of this scope.
        val layout = artCarouselLayout(maxWidth, aside != null, cardWidth)

        // Wrapping pager and dots as lambdas lets both branches below place the same content,
        // either in a column beside the aside or stacked.
        val pager: @Composable () -> Unit = {
            Cards(count, state, layout, card)
        }
        // The label is one-based: page 0 of 4 formats the string with 1 and 4.
        val dots: @Composable () -> Unit = {
            PagerDots(
                count,
                state.page,
                stringResource(Res.string.art_carousel_page, state.page + 1, count),
                Modifier
                    .padding(vertical = LinkTheme.spacing.s4)
                    .testTag("e2e:artCarousel.dots"),
            )
        }

        // sideBySide already implies that an aside was given. The explicit null check is what lets
        // aside be called directly inside this branch.
        if (layout.sideBySide && aside != null) {
            // The aside takes the width left beside the carousel column.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(LinkSizes.artCarouselAsideGap),
            ) {
                // weight(1f) gives the aside whatever width remains after the fixed-width carousel
                // column and the spacedBy gap.
                val words: @Composable () -> Unit = {
                    Box(
                        Modifier
                            .weight(1f)
                            .padding(
                                // Inset the aside from the outer edge.
                                if (asideAt == AsideSide.Start) {
                                    PaddingValues(start = LinkTheme.spacing.s5)
                                } else {
                                    PaddingValues(end = LinkTheme.spacing.s5)
                                },
                            ),
                    ) {
                        aside(state.page)
                    }
                }
                // Row places its children from the start edge. Calling words before or after the
                // column therefore puts the aside on the start or end side, and that side mirrors
                // in RTL.
                if (asideAt == AsideSide.Start) {
                    words()
                }
                // The column gets a fixed width from layout.viewport, so the weighted aside shares
                // the row with a sibling of known size.
                Column(
                    Modifier.width(layout.viewport(this@BoxWithConstraints.maxWidth)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    pager()
                    dots()
                }
                if (asideAt == AsideSide.End) {
                    words()
                }
            }
        } else {
            // Stacked: cards, dots, then the aside below them.
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                pager()
                dots()
                // When stacked, the aside spans the full width under the dots, inset on both sides
                // rather than only on its outer edge.
                if (aside != null) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = LinkTheme.spacing.s5),
                    ) {
                        aside(state.page)
                    }
                }
            }
        }
    }
}

/**
 * The card row: clipped, paged by dragging, flinging, the mouse wheel and the
 * arrow keys. Only the current card can take focus.
 */
@Composable
private fun Cards(
    count: Int,
    state: ArtCarouselState,
    layout: ArtCarouselLayout,
    card: @Composable (index: Int, cardModifier: Modifier) -> Unit,
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // cardWidthPx is the pixel stride from one card to the next, that is card plus gap. The floor
    // of 1 keeps the divisions below from dividing by zero when the card collapses to a hairline.
    val cardWidthPx = with(density) { (layout.cardWidth + ArtCarouselGap).toPx() }.coerceAtLeast(1f)
    // The threshold is expressed in pages per second, matching the velocity given to endDrag. For
    // example, a 400px LinkSizes.carouselFling with a 320px stride gives 1.25.
    val flingThreshold = with(density) { LinkSizes.carouselFling.toPx() } / cardWidthPx

    // Later pages lie to the right in LTR and to the left in RTL.
    val dragSign = if (LocalLayoutDirection.current == LayoutDirection.Ltr) -1f else 1f
    // Drag deltas arrive in pixels, and dividing by the stride hands dragBy a change measured in
    // pages. dragSign turns a leftward drag in LTR, whose delta is negative, into a positive
    // change toward later pages.
    val scrollState = rememberDraggableState { delta ->
        state.dragBy(dragSign * delta / cardWidthPx)
    }
    // One requester per card, so a key step can move focus to the card it lands on.
    val focusRequesters = remember(count) { List(count) { FocusRequester() } }
    val cardShape = LinkTheme.shapes.card

    // Held in rememberUpdatedState so the remembered key handler always calls
    // the latest step.
    val arrowStep by rememberUpdatedState { delta: Int ->
        val destination = (state.page + delta).coerceIn(0, (count - 1).coerceAtLeast(0))
        // The destination is clamped to 0 through count - 1, with a count of 0 giving the range
        // 0..0. A step past either end therefore lands on the current page, so nothing animates
        // and focus stays put.
        if (destination != state.page) {
            state.animateTo(destination)
            // Focus is requested from a launched coroutine, which runs after this key handler has
            // returned. It goes to the requester of the card the step lands on.
            scope.launch { focusRequesters[destination].requestFocus() }
        }
    }

    Box(
        Modifier
            .fillMaxWidth()
            // Clip the cards that slide past the edges.
            .clipToBounds()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Maps the arrow key to a page step by screen direction. In LTR dragSign is -1, so
                // Right gives +1 and Left gives -1. In RTL both signs flip, so Left moves to the
                // later page, which lies to the left.
                val visualStep = when (event.key) {
                    Key.DirectionRight -> -dragSign.toInt()
                    Key.DirectionLeft -> dragSign.toInt()
                    else -> return@onKeyEvent false
                }
                // At the first or last page the key is returned unconsumed, leaving it for
                // ancestors to handle.
                if (state.page + visualStep !in 0 until count) {
                    return@onKeyEvent false
                }
                arrowStep(visualStep)
                true
            }
            .pointerInput(count) {
                // Both are created inside pointerInput, whose block restarts when count changes. A
                // new count therefore starts with fresh wheel paging state and a fresh clock.
                val wheel = WheelPaging()
                val clock = TimeSource.Monotonic.markNow()
                awaitPointerEventScope {
                    wheelPagingLoop(wheel, dragSign, clock, state, count)
                }
            }
            .draggable(
                state = scrollState,
                orientation = Orientation.Horizontal,
                enabled = count > 1,
                onDragStarted = { state.startDrag() },
                onDragStopped = { velocity ->
                    // Velocity is in px/s; convert it to pages like dragBy's delta.
                    state.endDrag(dragSign * velocity / cardWidthPx, flingThreshold)
                },
            ),
    ) {
        // translationX moves the whole row by position pages. In LTR, position 1.5 with a 320px
        // stride shifts the row 480px toward the start. Because it is set inside the graphicsLayer
        // block, changes to position redraw the layer without recomposing the cards.
        Row(
            Modifier
                // The row may be wider than the viewport; it anchors to the start.
                .wrapContentWidth(unbounded = true, align = Alignment.Start)
                .padding(start = ArtCarouselInset)
                .graphicsLayer { translationX = dragSign * state.position * cardWidthPx },
            horizontalArrangement = Arrangement.spacedBy(ArtCarouselGap),
        ) {
            // Every card is composed, not only the visible ones. Each index pairs with the focus
            // requester built for it, and both lists come from the same count.
            repeat(count) { index ->
                card(
                    index,
                    Modifier
                        .width(layout.cardWidth)
                        // Only the current card can take focus.
                        .focusProperties { canFocus = index == state.page }
                        .focusRequester(focusRequesters[index])
                        .focusRing(cardShape)
                        .focusable()
                        .testTag("e2e:artCarousel.card.$index"),
                )
            }
        }
    }
}

@Composable
private fun SampleCarousel(page: Int = 0, asideAt: AsideSide = AsideSide.End) {
    // Previews the carousel with an aside showing the title and description of the current sample
    // card, while each card shows only its title.
    ArtCarousel(
        count = SampleCards.size,
        state = rememberArtCarouselState(page),
        aside = { current ->
            val (_, title, body) = SampleCards[current]
            Column {
                BasicText(title)
                BasicText(body)
            }
        },
        asideAt = asideAt,
    ) { index, cardModifier ->
        Box(cardModifier) {
            BasicText(SampleCards[index].second)
        }
    }
}

@Composable
private fun CarouselOn(screen: PreviewScreen) {
    // Draws the default sample carousel, with the aside at the end, inside the preview frame for
    // the given screen.
    PreviewOnScreen(screen) {
        SampleCarousel()
    }
}

@Preview
@Composable
private fun ArtCarouselSmallPhonePreview() {
    CarouselOn(PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun ArtCarouselFoldCoverPreview() {
    CarouselOn(PreviewScreen.FoldCover)
}

@Preview
@Composable
private fun ArtCarouselFoldInnerPreview() {
    CarouselOn(PreviewScreen.FoldInner)
}

@Preview
@Composable
private fun ArtCarouselPhoneLandscapePreview() {
    CarouselOn(PreviewScreen.PhoneLandscape)
}

@Preview
@Composable
private fun ArtCarouselDevicePreview() {
    CarouselOn(PreviewScreen.Device)
}

@Preview
@Composable
private fun ArtCarouselIPhonePreview() {
    CarouselOn(PreviewScreen.IPhone)
}

@Preview
@Composable
private fun ArtCarouselIPadLandscapePreview() {
    CarouselOn(PreviewScreen.IPadLandscape)
}

@Preview
@Composable
private fun ArtCarouselTvPreview() {
    CarouselOn(PreviewScreen.Tv)
}

/**
 * Previews the aside on the start side using a wide landscape screen, where sideBySide can hold
 * and the aside comes before the cards.
 */
@Preview
@Composable
private fun ArtCarouselAsideAtStartPreview() {
    PreviewOnScreen(PreviewScreen.IPadLandscape) {
        SampleCarousel(asideAt = AsideSide.Start)
    }
}
