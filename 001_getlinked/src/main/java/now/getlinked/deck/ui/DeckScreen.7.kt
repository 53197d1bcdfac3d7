/*
 * Turns deck state into Compose content and display text. It provides a themed confirmation
 * surface, a mapping from a notice and the current tiles to one short string, and sample data and
 * helpers for previews. deckNoticeText uses the tile list only to look up a button's name, so
 * callers should pass the same tiles the deck is showing. Every preview goes through DeckOn, which
 * sets up a PreviewScreen frame and hands its arguments to deckOnBody.
 */
package now.getlinked.deck.ui

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import now.getlinked.deck.application.DeckNotice
import now.getlinked.deck.application.DeckTile
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.deck.domain.Stat
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_notice_failed
import now.getlinked.ui.resources.deck_notice_failed_named
import now.getlinked.ui.resources.deck_notice_not_included
import now.getlinked.ui.resources.deck_notice_not_on_deck
import now.getlinked.ui.resources.deck_notice_not_saved
import now.getlinked.ui.resources.deck_notice_not_saved_conflict
import now.getlinked.ui.resources.deck_notice_not_saved_offline
import now.getlinked.ui.resources.deck_notice_not_saved_waiting
import now.getlinked.ui.resources.deck_notice_unknown_action
import now.getlinked.ui.resources.deck_notice_unsupported
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/** The short line a notice shows; a failure shows its non-blank output, or else names the button. */
@Composable
fun deckNoticeText(notice: DeckNotice, tiles: List<DeckTile>): String {
    // This is null when the notice has no action or when no Button tile carries that action id; if
    // several tiles match, the first in list order wins.
    val button = notice.action?.let { id ->
        tiles.firstNotNullOfOrNull { (it.content as? DeckTileContent.Button)?.takeIf { b -> b.action == id }?.name }
    }
    return when (notice.kind) {
        DeckNotice.Kind.UnknownAction -> stringResource(Res.string.deck_notice_unknown_action)
        DeckNotice.Kind.NotOnDeck -> stringResource(Res.string.deck_notice_not_on_deck)
        DeckNotice.Kind.NotIncluded -> stringResource(Res.string.deck_notice_not_included)
        DeckNotice.Kind.Unsupported -> stringResource(Res.string.deck_notice_unsupported)
        // The detail is compared as exact, case-sensitive text, and a null or any other value
        // falls back to the generic not-saved message.
        DeckNotice.Kind.NotSaved -> when (notice.detail) {
            "Offline" -> stringResource(Res.string.deck_notice_not_saved_offline)
            "NoKey" -> stringResource(Res.string.deck_notice_not_saved_waiting)
            "Conflict" -> stringResource(Res.string.deck_notice_not_saved_conflict)
            else -> stringResource(Res.string.deck_notice_not_saved)
        }
        // For example, the detail "   " is blank, so a matching button named Mute gives the named
        // failure text, and with no matching button the plain failure text is used.
        DeckNotice.Kind.Failed ->
            notice.detail?.takeIf { it.isNotBlank() }
                ?: button?.let { stringResource(Res.string.deck_notice_failed_named, it) }
                ?: stringResource(Res.string.deck_notice_failed)
    }
}

/**
 * A sample history with a little movement in it.
 */
fun sampleHistory(): StatHistory = StatHistory(
    mapOf(
        Stat.CPU to listOf(40.0, 36.0, 38.0, 30.0, 32.0, 22.0, 26.0, 18.0, 24.0, 14.0, 20.0, 16.0, 22.0, 18.0, 20.0, 38.0),
        Stat.NETWORK to listOf(2e6, 4e6, 3e6, 9e6, 7e6, 12e6, 8e6, 6e6, 12.4e6),
    ),
)

/** Shows the deck for [state] inside the given preview screen. */
@Composable
private fun DeckOn(
    screen: PreviewScreen,
    state: DeckUiState,
    labels: Boolean = true,
    focused: Int? = null,
    lifted: DeckTile? = null,
    liftedAt: Offset = Offset.Zero,
    canArrange: Boolean = true,
) {
    // With the defaults, labels are shown, arranging is allowed, no tile is focused and nothing is
    // lifted, with the lift offset at the origin.
    PreviewOnScreen(screen) {
        deckOnBody(lifted, state, labels, canArrange, focused, liftedAt, this)
    }
}

/**
 * These previews all use the small-phone frame and differ only in the selected value passed to
 * DeckSamples.ready; this first one uses that function's default.
 */
@Preview
@Composable
private fun DeckSmallPhonePreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready())

@Preview
@Composable
private fun DeckMeetingsPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready(selected = 1))

@Preview
@Composable
private fun DeckStatusPagePreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready(selected = 3))
