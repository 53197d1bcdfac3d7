/*
 * Holds four fixed composable lambdas, each drawing the deck screen from sample ready state inside
 * a Box scope and then layering one overlay on top. Three overlays are a snackbar pinned to the
 * bottom centre carrying a deck notice, and one is a scrim with a centred confirm prompt. Every
 * callback is an empty lambda, so the screens render but ignore input.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import now.getlinked.deck.application.DeckNotice
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.LinkSnackbar

internal object ComposableSingletonsDeckScreenKt {
    /**
     * Keeps the sample in one val so the failed notice reads the tiles of that same state,
     * flattened across all pages into one list.
     */
    internal val lambda1763827423: @Composable BoxScope.() -> Unit = {
        val state = DeckSamples.ready()
        DeckScreenContent(
            state,
            {}, "Robin's MacBook Pro", {},
            Modifier, null, true, true,
            remember { sampleHistory() }, ArrangeState(),
            null)
        Box(modifier = Modifier
            .align(alignment = Alignment.BottomCenter)
            .padding(LinkTheme.spacing.s4)) { LinkSnackbar(text = deckNoticeText(DeckSamples.failed, state.pages.flatMap { it.tiles })) }
    }

    /**
     * The NotIncluded notice is built with an empty tile list, so its text cannot draw on any
     * tile.
     */
    internal val lambda2045031327: @Composable BoxScope.() -> Unit = {
        DeckScreenContent(
            DeckSamples.ready(),
            {}, "Robin's MacBook Pro", {},
            Modifier, null, true, true,
            remember { sampleHistory() }, ArrangeState(),
            null)
        Box(modifier = Modifier
            .align(alignment = Alignment.BottomCenter)
            .padding(LinkTheme.spacing.s4)) { LinkSnackbar(text = deckNoticeText(DeckNotice(DeckNotice.Kind.NotIncluded), emptyList())) }
    }

    /**
     * The offline flag on the state is paired with a NotSaved notice whose detail says Offline, so
     * screen and message agree.
     */
    internal val lambda92580822: @Composable BoxScope.() -> Unit = {
        DeckScreenContent(
            DeckSamples.ready().copy(isOffline = true),
            {}, "Robin's MacBook Pro", {},
            Modifier, null, true, true,
            remember { sampleHistory() }, ArrangeState(),
            null)
        Box(modifier = Modifier
            .align(alignment = Alignment.BottomCenter)
            .padding(LinkTheme.spacing.s4)) { LinkSnackbar(text = deckNoticeText(DeckNotice(DeckNotice.Kind.NotSaved, detail = "Offline"), emptyList())) }
    }

    /**
     * With a lock label set, the overlay fills the whole box with the sheet scrim colour and
     * centres the confirm prompt inside extra padding.
     */
    internal val lambda1853124984: @Composable BoxScope.() -> Unit = {
        DeckScreenContent(
            DeckSamples.ready().copy(lockLabel = "lock"),
            {}, "Robin's MacBook Pro", {},
            Modifier, null, true, true,
            remember { sampleHistory() }, ArrangeState(),
            null)
        Box(modifier = Modifier
            .fillMaxSize()
            .background(color = BottomSheetDefaults.ScrimColor),
            contentAlignment = Alignment.Center) { Box(modifier = Modifier
            .padding(LinkTheme.spacing.s6)) { DeckConfirmContent(label = "Lock Mac", onConfirm = { }, onCancel = { }) } }
    }
}
