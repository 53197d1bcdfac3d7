/*
 * Draws the deck's arrange-mode toolbar from a DeckUiState and reports every tap only through the
 * onEvent callback, so it never changes state itself. A header row shows the title and a done
 * button. Below it, a flow row has one pill per column choice, then three fixed actions: merge
 * pending defaults, reset the current page layout and reset the whole deck. Every button has a
 * test tag that starts with "e2e:deck.arrange.".
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_arrange_done
import now.getlinked.ui.resources.deck_arrange_reset_all
import now.getlinked.ui.resources.deck_arrange_reset_page
import now.getlinked.ui.resources.deck_arrange_seed_defaults
import now.getlinked.ui.resources.deck_arrange_title
import org.jetbrains.compose.resources.stringResource

// Arrange bar: a title with the current page name (falling back to the deck name),
// a done button, and the arrange choices laid out in a flow row.
@Composable
private fun ArrangeBar(
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
) {
    // getOrNull keeps an out-of-range page index from throwing. For example, with page 3 and only
    // two pages, the title falls back to deckName; it also falls back when the page's name is
    // null.
    val currentPage = state.pages.getOrNull(state.page)?.name ?: state.deckName
    // Choices come from the current orientation's columns and keep their order, so the pills
    // appear in that same order.
    val choices = state.orientation.columns.toList()
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = LinkTheme.spacing.s3_5),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = LinkTheme.spacing.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title whatever width the done button leaves. A long page name
            // is then cut to one line with an ellipsis, so it never pushes the button off the row.
            Text(
                text = stringResource(Res.string.deck_arrange_title, currentPage),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // remember keyed on onEvent reuses the same click lambda across recompositions until
            // the callback itself changes.
            PillButton(
                label = stringResource(Res.string.deck_arrange_done),
                onClick = remember(onEvent) { { onEvent(DeckEvent.EndArrange) } },
                modifier = Modifier.testTag("e2e:deck.arrange.done"),
                style = PillStyle.Primary,
                height = LinkTheme.density.smallControl,
            )
        }
        // FlowRow wraps pills onto more lines when they don't fit the width, and spacedBy keeps
        // even gaps both across and down.
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(bottom = LinkTheme.spacing.s2),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            choices.forEach { choice ->
                val user = state.resolvedUsers[choice.userId]?.user
                // A blank defaultLabel falls back to the resolved user's English name. It becomes
                // an empty string when the user is unresolved or has no such name. The test tag
                // holds the userId value, so every choice gets its own tag.
                PillButton(
                    label = choice.defaultLabel.ifBlank { user?.englishNameOrNull().orEmpty() },
                    onClick = remember(onEvent, choice) { { onEvent(DeckEvent.TapSocial(choice)) } },
                    modifier = Modifier.testTag("e2e:deck.arrange.${choice.userId.value}"),
                )
            }
            // The three fixed actions always follow the choice pills.
            PillButton(
                label = stringResource(Res.string.deck_arrange_seed_defaults),
                onClick = remember(onEvent) { { onEvent(DeckEvent.MergePendingDefaults) } },
                modifier = Modifier.testTag("e2e:deck.arrange.seed_defaults"),
            )
            PillButton(
                label = stringResource(Res.string.deck_arrange_reset_page),
                onClick = remember(onEvent) { { onEvent(DeckEvent.ResetPageLayout) } },
                modifier = Modifier.testTag("e2e:deck.arrange.reset_page"),
            )
            PillButton(
                label = stringResource(Res.string.deck_arrange_reset_all),
                onClick = remember(onEvent) { { onEvent(DeckEvent.ResetDeck) } },
                modifier = Modifier.testTag("e2e:deck.arrange.reset_all"),
            )
        }
    }
}
