/*
 * Turns screen callbacks into DeckEvent values and renders the deck through DeckOn in previews for
 * a range of screen sizes. The dispose helper sends Disconnect when its effect leaves composition,
 * the choose helper forwards a picked name, and the confirm wrapper maps confirm and cancel taps
 * to their events.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import now.getlinked.deck.application.DeckEvent
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Reads events.value only inside onDispose, so Disconnect goes to whichever callback the State
 * holds at teardown, not the one present when the effect started.
 */
private fun DisposableEffectScope.disposeDeckEvents(events: State<(DeckEvent) -> Unit>): DisposableEffectResult =
    onDispose { events.value(DeckEvent.Disconnect) }

/**
 * Wraps the name in DeckEvent.Choose and hands it straight to onEvent.
 */
private fun chooseDeck(onEvent: (DeckEvent) -> Unit, name: String) = onEvent(DeckEvent.Choose(name))

// Confirmation content shown for the chosen entry; a missing name is shown as empty text.
@Composable
private fun DeckScreenConfirm(name: String?, onEvent: (DeckEvent) -> Unit) {
    // Keying both remember calls on onEvent keeps the same lambdas across recompositions and
    // rebuilds them only when a different onEvent arrives.
    DeckConfirmContent(
        name ?: "",
        remember(onEvent) { { onEvent(DeckEvent.Confirm) } },
        remember(onEvent) { { onEvent(DeckEvent.CancelConfirm) } },
    )
}

/**
 * Each preview pairs a PreviewScreen with a sample state.
 */
@Preview @Composable private fun DeckDevicePortraitPreview() =
    DeckOn(PreviewScreen.DevicePortrait, DeckSamples.ready(tileCount = 6))

@Preview @Composable private fun DeckPhoneLandscapePreview() =
    DeckOn(PreviewScreen.PhoneLandscape, DeckSamples.landscape(10))

@Preview @Composable private fun DeckFoldInnerPreview() =
    DeckOn(PreviewScreen.FoldInner, DeckSamples.landscape(6).copy(columns = 6))

@Preview @Composable private fun DeckFoldCoverLandscapeDeckPreview() =
    DeckOn(PreviewScreen.FoldCover, DeckSamples.landscape(10))

@Preview @Composable private fun DeckDevicePreview() =
    DeckOn(PreviewScreen.Device, DeckSamples.landscape(8))

@Preview @Composable private fun DeckDeviceStatusPreview() =
    DeckOn(PreviewScreen.DevicePortrait, DeckSamples.ready(3))

@Preview @Composable private fun DeckIPhonePreview() =
    DeckOn(PreviewScreen.IPhone, DeckSamples.ready(tileCount = 5))

@Preview @Composable private fun DeckIPhoneLandscapePreview() =
    DeckOn(PreviewScreen.IPhoneLandscape, DeckSamples.landscape(10))

@Preview @Composable private fun DeckIPadPortraitPreview() =
    DeckOn(PreviewScreen.IPadPortrait, DeckSamples.ready(tileCount = 6))

@Preview @Composable private fun DeckIPadLandscapePreview() =
    DeckOn(PreviewScreen.IPadLandscape, DeckSamples.landscape(8))

@Preview @Composable private fun DeckIPadSplitPreview() =
    DeckOn(PreviewScreen.IPadSplit, DeckSamples.landscape(8))

/**
 * TV previews pass labels = false, canArrange = false and an explicit focused index.
 */
@Preview @Composable private fun DeckTvPreview() =
    DeckOn(PreviewScreen.Tv, DeckSamples.tv(), labels = false, focused = 7, canArrange = false)

/**
 * Copies the TV sample with connected = false.
 */
@Preview @Composable private fun DeckTvDisconnectedPreview() =
    DeckOn(PreviewScreen.Tv, DeckSamples.tv().copy(connected = false), labels = false, focused = 0, canArrange = false)
