/*
 * Renders the store inside a modal sheet and switches its body between loading, error and success
 * views, with previews that frame it at fixed widths. StoreSheet only wires the sheet: dismissal
 * becomes a Close event and the sheet's side-by-side flag is passed down. StoreContent animates
 * between states and, on success, lays out the story and the offer in a row or a column. User
 * actions travel back up only through onEvent; the state and request flow down as plain
 * parameters.
 */
package now.getlinked.store.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkBrand
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.components.LinkCard
import now.getlinked.designsystem.components.ModalSheet

/**
 * The request is forwarded untouched and only reaches StoreOffer; leaving it null is the default.
 */
@Composable
fun StoreSheet(
    state: StoreUiState,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest? = null,
) {
    // The width decision belongs to ModalSheet, which hands StoreContent the Boolean as its lambda
    // argument.
    ModalSheet(onDismissRequest = { onEvent(StoreEvent.Close) }) { sideBySide ->
        StoreContent(state, onEvent, request = request, sideBySide = sideBySide)
    }
}

/**
 * The store canvas: the story and the offer, side by side when there is room,
 * stacked with the offer last otherwise.
 */
@Composable
internal fun StoreContent(
    state: StoreUiState,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest? = null,
    /** The offer stands beside the story when the sheet is wide; below it otherwise. */
    sideBySide: Boolean = false,
) {
    // Read outside the transition lambda so the choice of animation follows the composition local
    // at the time of composition.
    val reduceMotion = LocalReduceMotion.current
    AnimatedContent(
        targetState = state,
        transitionSpec = {
            if (reduceMotion) {
                // With reduced motion the scale-in is dropped and only the crossfade remains, so
                // the entering state does not grow from 0.96 to full size.
                fadeIn() togetherWith fadeOut()
            } else {
                (fadeIn() + scaleIn(initialScale = 0.96f)) togetherWith fadeOut()
            }
        },
        // Animate only when the kind of state changes, not on every update inside it.
        contentKey = { it::class },
        modifier = Modifier.fillMaxWidth(),
    ) { shown ->
        when (shown) {
            is StoreUiState.Loading -> StoreLoading()
            is StoreUiState.Error -> StoreError(shown.message) { onEvent(StoreEvent.TryAgain) }
            is StoreUiState.Success -> if (sideBySide) {
                // Each child weighs 1f, so the story and the offer split the width equally after
                // the 24dp gap. In the 880dp preview, before any safe-drawing insets, each half is
                // (880 − 48 − 24) / 2 = 404dp.
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    StoreStory(
                        shown.content,
                        onEvent,
                        download = shown.downloadStatus,
                        modifier = Modifier.weight(1f),
                    )
                    // The offer needs only the pending fields and the request, not the story
                    // content or the download status.
                    StoreOffer(
                        shown.pendingApproval,
                        shown.pendingRole,
                        request,
                        modifier = Modifier.weight(1f),
                    )
                }
            } else {
                // The stacked layout uses a tighter 16dp gap and no weights, so each child takes
                // its own height and the offer always comes last.
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    StoreStory(
                        shown.content,
                        onEvent,
                        download = shown.downloadStatus,
                    )
                    StoreOffer(shown.pendingApproval, shown.pendingRole, request)
                }
            }
        }
    }
}

// Offer catalogue card
// ---------------------------------------------------------------------------

/** Accent colour for each offer period. */
private val PeriodSymbol.ink: Color
    get() = when (this) {
        // Monthly and Weekly share one accent because the when groups them.
        PeriodSymbol.Monthly, PeriodSymbol.Weekly -> LinkBrand.Teal
        PeriodSymbol.Annual -> LinkBrand.Cornflower
        PeriodSymbol.Lifetime -> LinkBrand.Lavender
    }

/** The glyph colour sits ON the coloured cover, so it needs real contrast. */
private val PeriodSymbol.glyphInk: Color
    get() = when (this) {
        // Only Lifetime turns the glyph light, since its Lavender cover is paired with Snow, while
        // every other period keeps Ink.
        PeriodSymbol.Monthly, PeriodSymbol.Weekly -> LinkBrand.Ink
        PeriodSymbol.Annual -> LinkBrand.Ink
        PeriodSymbol.Lifetime -> LinkBrand.Snow
    }

/** Aspect ratio of the Pro offer art. */
private const val PRO_ART_RATIO = 1.3f

/** Two sample offers for the previews. */
private val PreviewCards = listOf(
    OfferCardUiState(
        productId = "pro_year#0",
        title = "Link Pro",
        blurb = "Mirror, Extend, remote control, terminal and more, on every device you link.",
        priceLabel = "£5.99",
        period = OfferPeriod.Year,
        isBestValue = true,
        originalPriceLabel = "£25.99",
        discountPercent = 76,
        trialMonths = 1,
    ),
    OfferCardUiState(
        productId = "pro_lifetime#1",
        title = "Link Pro, lifetime",
        blurb = "Pay once, keep it.",
        priceLabel = "£14.99",
        period = OfferPeriod.Once,
        tag = "Best value",
        originalPriceLabel = "£34.99",
        discountPercent = 57,
    ),
)

// ---------------------------------------------------------------------------
// Previews — the success canvas at a spread of window widths, plus the error.
//
// One composable, `StoreContent`, adapts to whatever width it is handed. The
// previews frame it in a sheet at different widths so the side-by-side
// arrangement and the single-column stack can each be checked directly, and a
// detached card shows the magnetic field alone.
// ---------------------------------------------------------------------------

@Composable
private fun StorePreviewSurface(content: @Composable () -> Unit) {
    // The previews pass dark theme and no dynamic colour to LinkTheme, so their colours depend
    // only on the theme's own scheme.
    LinkTheme(useDarkTheme = true, dynamicColor = false) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            content()
        }
    }
}

@Composable
private fun StorePreviewAtWidth(width: Dp, content: @Composable () -> Unit) {
    StorePreviewSurface {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The order of modifiers matters here: the background covers the 24dp padding, and
            // scrolling happens inside it. Content taller than 780dp scrolls instead of stretching
            // the column.
            Column(
                modifier = Modifier
                    .width(width)
                    .heightIn(max = 780.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState())
                    .safeDrawingPadding(),
            ) {
                content()
            }
        }
    }
}

/**
 * The success canvas at the one-pane width: it stacks, the story above the
 * offer, and the offer closes the canvas.
 */
@PreviewLightDark
@Composable
private fun StoreSheetCompactPreview() {
    // The width alone does not choose the layout; sideBySide keeps its false default, so this
    // preview stacks whatever the width.
    StorePreviewAtWidth(360.dp) { StoreContent(SampleStoreUiState, {}) }
}

/**
 * The success canvas at the two-pane width: the story and the offer stand
 * side by side.
 */
@PreviewLightDark
@Composable
private fun StoreSheetWideTabletPreview() {
    // Passing sideBySide = true stands in for the flag ModalSheet would supply at this width.
    StorePreviewAtWidth(880.dp) { StoreContent(SampleStoreUiState, {}, sideBySide = true) }
}

/** The offer cards on their own. */
@PreviewScreenSizes
@Composable
private fun StoreCardFieldPreview() {
    LinkTheme(useDarkTheme = true, dynamicColor = false) {
        // The cards are shown inside a LinkCard without a sheet or state, and the selection
        // callback is empty, so nothing reacts to taps.
        LinkCard(modifier = Modifier.padding(24.dp)) { StoreMagneticCards(PreviewCards) {} }
    }
}

@PreviewLightDark
@Composable
private fun StoreLoadingPreview() {
    StorePreviewSurface { StoreLoading() }
}

@PreviewLightDark
@Composable
private fun StoreErrorPreview() {
    // The embedded line break checks that a two-line message lays out, and the retry callback does
    // nothing in the preview.
    StorePreviewSurface { StoreError(message = "Couldn't reach the store.\nTry again in a moment.", onTryAgain = {}) }
}
