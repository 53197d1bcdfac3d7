/*
 * Shows the deck editor's empty state centred on the page and turns its two button taps into
 * DeckEditorEvent values for the caller's onEvent. It keeps no state of its own: each tap sends
 * one event. The first deck's name is built ahead of time from a string resource, with 1 filling
 * its number slot.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_empty_body
import now.getlinked.ui.resources.deck_editor_empty_title
import now.getlinked.ui.resources.deck_editor_new_action
import now.getlinked.ui.resources.deck_editor_new_deck
import now.getlinked.ui.resources.deck_editor_new_deck_name
import org.jetbrains.compose.resources.stringResource

// Empty state: a heading, a body text and buttons to create the first deck or a new action.
@Composable
private fun DeckEditorEmpty(
	onEvent: (DeckEditorEvent) -> Unit,
	modifier: Modifier = Modifier,
) {
	val spacing = LinkTheme.spacing
	// Resolved during composition because stringResource is composable and cannot be called inside
	// the onClick lambda.
	val firstDeckName = stringResource(Res.string.deck_editor_new_deck_name, 1)

	// fillMaxWidth with Center alignment keeps the narrower column horizontally centred. The test
	// tag lets end-to-end tests find this state.
	Box(
		modifier = modifier.fillMaxWidth().testTag("e2e:deck.editor.empty"),
		contentAlignment = Alignment.Center,
	) {
		// A fixed width of DeckDp.d440 keeps the centred texts wrapping within the same bounds.
		Column(
			modifier = Modifier.width(DeckDp.d440),
			horizontalAlignment = Alignment.CenterHorizontally,
			verticalArrangement = Arrangement.spacedBy(spacing.s2_5),
		) {
			Text(
				text = stringResource(Res.string.deck_editor_empty_title),
				style = MaterialTheme.typography.headlineSmall,
				textAlign = TextAlign.Center,
			)
			Text(
				text = stringResource(Res.string.deck_editor_empty_body),
				color = LinkTheme.colors.text2,
				style = MaterialTheme.typography.bodyMedium,
				textAlign = TextAlign.Center,
			)
			Row(
				modifier = Modifier.padding(top = spacing.s2),
				horizontalArrangement = Arrangement.spacedBy(spacing.s2),
				verticalAlignment = Alignment.Top,
			) {
				// Primary style marks creating the first deck as the main action. It sends NewDeck
				// with the name resolved above.
				PillButton(
					text = stringResource(Res.string.deck_editor_new_deck),
					onClick = { onEvent(DeckEditorEvent.NewDeck(firstDeckName)) },
					modifier = Modifier.testTag("e2e:deck.editor.first-deck"),
					style = PillStyle.Primary,
				)
				// NewAction carries no payload.
				PillButton(
					text = stringResource(Res.string.deck_editor_new_action),
					onClick = { onEvent(DeckEditorEvent.NewAction) },
					style = PillStyle.Tonal,
				)
			}
		}
	}
}
