/*
 * Renders the store's unavailable state. ComingSoon stacks three parts in order: a pro hero given
 * no offer cards, a checklist built from the unlocks entries, and the shared notice.
 * ComingSoonLine is that notice on its own, a sunken tonal card with an icon and text, and it is
 * public so other screens can show the same state.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_store
import now.getlinked.ui.resources.store_coming_soon
import org.jetbrains.compose.resources.stringResource

/** Pro hero without offers, followed by the list of unlocks and the coming-soon notice. */
@Composable
private fun ComingSoon(
    lead: String,
) {
    val spacing = LinkTheme.spacing
    ProHero(lead = lead, cards = emptyList())
    Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
        // Each unlocks entry is resolved as a string resource, and the list order is the display
        // order.
        for (unlock in unlocks) {
            // Top alignment keeps the check icon beside the first line when an unlock text wraps.
            Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.Top) {
                // The null description marks the icon as decorative, so accessibility services
                // read only the text beside it.
                Icon(
                    painter = painterResource(Res.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier.size(spacing.s5),
                    tint = LinkTheme.colors.primary,
                )
                Text(stringResource(unlock), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
    ComingSoonLine()
}

/** The resident coming-soon notice: a recognisable unavailable state. */
@Composable
public fun ComingSoonLine() {
    val spacing = LinkTheme.spacing
    // The testTag is how end-to-end tests find this notice, so renaming it breaks those lookups.
    TonalCard(
        tone = CardTone.Sunken,
        shape = LinkTheme.shapes.md,
        padding = PaddingValues(spacing.s4),
        modifier = Modifier.fillMaxWidth().testTag("e2e:store.coming_soon"),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(spacing.s3), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(Res.drawable.ic_store),
                contentDescription = null,
                modifier = Modifier.size(spacing.s5),
                tint = LinkTheme.colors.textSecondary,
            )
            // The string is fully qualified because the imported Res is the design-system one that
            // holds the drawables.
            Text(
                stringResource(now.getlinked.ui.resources.Res.string.store_coming_soon),
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.textSecondary,
            )
        }
    }
}
