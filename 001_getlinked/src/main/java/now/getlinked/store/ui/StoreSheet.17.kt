/*
 * Renders the body of a spotlight offer card as one vertical column of sections: a title row, the
 * price with its terms, a checkmarked list of unlocks, and a full-width buy button. The card state
 * fills every section, while a composition local decides whether the unlock list gets one extra
 * entry.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_save
import now.getlinked.ui.resources.store_tick_look
import org.jetbrains.compose.resources.stringResource

// Body of a spotlight offer card: title row, pricing and terms, the unlock list and the purchase button.
@Composable
private fun ColumnScope.SpotlightOfferBody(
	card: OfferCardUiState,
	onBuy: () -> Unit,
	busy: Boolean,
	enabled: Boolean,
	spacing: LinkSpacing,
) {
	// Sections are separated by the larger s3 gap, while each inner column uses a smaller gap so
	// its own lines read as one group.
	Column(verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
		Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.CenterVertically) {
			// The weight of 1f gives the title all the width left over, which pushes any chip to
			// the row's end.
			Text(card.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
			// A save percent wins over the badge, so a card with savePercent 20 shows the
			// formatted save string even if it has a badge; with both null no chip is drawn.
			val save = card.savePercent?.let { stringResource(Res.string.store_save, it) } ?: card.badge
			save?.let { Chip(it, style = ChipStyle.Success) }
		}

		// The s1 gap keeps the price and terms tighter together than the sections around them.
		Column(verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
			Price(card, true)
			Text(termsText(card), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
		}

		// What you get; an APK on the account adds the tick look to the list.
		Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
			// The tick look is appended after the last unlock, so it always appears at the bottom
			// of the list.
			val items = if (LocalApkOnAccount.current) unlocks + Res.string.store_tick_look else unlocks
			items.forEach { line ->
				Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.Top) {
					// The null content description marks the check icon as decorative, so only the
					// text beside it describes the line.
					Icon(painterResource(DesignRes.drawable.ic_check), null, Modifier.size(spacing.s5), tint = LinkTheme.colors.primary)
					Text(stringResource(line), style = MaterialTheme.typography.bodyMedium)
				}
			}
		}

		UnconfirmedLine(card)

		// Stays enabled while a purchase is running so the busy state shows.
		PillButton(
			buyText(card),
			onBuy,
			Modifier.fillMaxWidth().testTag(buyTag(card)).purchaseOrigin(busy),
			PillStyle.Primary,
			enabled = enabled || busy,
			busy = busy,
		)
	}
}
