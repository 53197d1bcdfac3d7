/*
 * Lays out the general settings section as a full-width tonal card followed by a two-column row of
 * setting groups. Every child gets slices of the same GeneralSettings and reports changes through
 * the single onEvent callback, so this composable holds no state of its own.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.general_app
import now.getlinked.ui.resources.general_displays
import org.jetbrains.compose.resources.stringResource

/**
 * Emits the card and the row as sibling nodes with no wrapping container, so the caller's layout
 * decides how they stack.
 */
@Composable
internal fun GeneralSection(
    general: GeneralSettings,
    openAtLogin: Boolean,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing
    TonalCard(contentPadding = PaddingValues(spacing.s5)) {
        generalTonalContent(spacing, onEvent, general = general)
    }

    Row(horizontalArrangement = Arrangement.spacedBy(spacing.s4), verticalAlignment = Alignment.Top) {
        // Both columns use weight 1f, so each takes half of the row's width left after the s4 gap.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
            CardGroup(title = stringResource(Res.string.general_app)) {
                generalAppCardContent(openAtLogin = openAtLogin, onEvent = onEvent, general = general)
            }
            StatsGroup(stats = general.stats, onEvent = onEvent)
            CardGroup(title = stringResource(Res.string.general_displays)) {
                // Receives only onEvent, so the displays group reads nothing from general.
                generalDisplaysCardContent(onEvent)
            }
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s5)) {
            // Gets only the icon weight, not the whole settings object.
            MacAppearanceCard(weight = general.iconWeight, onEvent = onEvent)
            PointerAndKeyboardGroup(control = general.control, onEvent = onEvent)
        }
    }
}
