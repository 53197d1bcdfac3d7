/*
 * Previews of the deck screen's states: most render a DeckSamples state on a given PreviewScreen
 * through DeckOn, and the notice and confirm previews render those composables alone through
 * PreviewOnScreen. Arrange previews copy a sample with arrangeMode set and may also pass a lifted
 * tile with an Offset for it.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import now.getlinked.deck.application.DeckPageUi
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A ready sample with connected set to false.
 */
@Composable
@Preview
private fun DeckDisconnectedPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready(connected = false))

/** The "this deck is empty" screen: the page exists but has no tiles. */
@Preview
@Composable
private fun DeckEmptyPagePreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready(pages = listOf(DeckPageUi("Work", emptyList()))))

/**
 * The loading, waiting and no-deck previews each use a fixed DeckSamples state unchanged.
 */
@Composable
@Preview
private fun DeckLoadingPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.loading)

@Composable
@Preview
private fun DeckWaitingPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.waiting)

@Composable
@Preview
private fun DeckNoDecksPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.noDecksAtAll)

@Composable
@Preview
private fun DeckNoDeckPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.noDeck())

/**
 * Each callback gets an empty lambda, so taps do nothing in the preview.
 */
@Composable
@Preview
private fun DeckFailedNoticePreview() =
    PreviewOnScreen(PreviewScreen.SmallPhone) { DeckFailedNotice { } }

@Composable
@Preview
private fun DeckNotIncludedNoticePreview() =
    PreviewOnScreen(PreviewScreen.SmallPhone) { DeckNotIncludedNotice { } }

@Composable
@Preview
private fun DeckNotSavedNoticePreview() =
    PreviewOnScreen(PreviewScreen.SmallPhone) { DeckNotSavedNotice() }

/**
 * The confirm overlay also gets an empty lambda.
 */
@Composable
@Preview
private fun DeckConfirmPreview() =
    PreviewOnScreen(PreviewScreen.SmallPhone) { DeckConfirmOverlay {} }

@Preview
@Composable
private fun DeckArrangeSmallPhonePreview() {
    val ui = DeckSamples.ready(tileCount = 5).copy(arrangeMode = true)
    // The lifted tile comes from a second ready(tileCount = 5) call: index 1 of page 0, which
    // needs at least two tiles on that page.
    val lifted = DeckSamples.ready(tileCount = 5).pages[0].tiles[1]
    // liftedAt (300f, 380f) is the Offset given for the lifted tile.
    DeckOn(
        screen = PreviewScreen.SmallPhone,
        state = ui,
        lifted = lifted,
        liftedAt = Offset(300f, 380f),
    )
}

/** Arrange mode with no tile lifted. */
@Preview
@Composable
private fun DeckArrangeIdlePreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready().copy(arrangeMode = true))

/** Arrange mode on a landscape phone with a tile lifted. */
@Preview
@Composable
private fun DeckArrangeLandscapePreview() {
    val ui = DeckSamples.landscape(10).copy(arrangeMode = true)
    // Index 2 needs at least three tiles on page 0 of the landscape(10) sample.
    val lifted = DeckSamples.landscape(10).pages[0].tiles[2]
    // Landscape arrange uses its own Offset, (520f, 120f).
    DeckOn(
        screen = PreviewScreen.PhoneLandscape,
        state = ui,
        lifted = lifted,
        liftedAt = Offset(520f, 120f),
    )
}

/** Arrange mode on the device screen. */
@Preview
@Composable
private fun DeckArrangeDevicePreview() =
    DeckOn(PreviewScreen.Device, DeckSamples.landscape(count = 8).copy(arrangeMode = true))

/** The deck on a foldable's cover display. */
@Preview
@Composable
private fun DeckFoldCoverPreview() =
    DeckOn(PreviewScreen.FoldCover, DeckSamples.ready(page = 1))
