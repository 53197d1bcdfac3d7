/*
 * Draws the general block of the Mac settings screen: a tonal card with the app icon, the app
 * name, a version chip, an optional update status and two action buttons. It holds no state of its
 * own. It reads everything from GeneralSettings and sends the two button clicks back as
 * MacSettingsEvent values through onEvent, so whatever handles those events decides what happens
 * next.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AppIcon
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.about_version
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.general_check_updates
import now.getlinked.ui.resources.general_show_log
import org.jetbrains.compose.resources.stringResource

/**
 * Takes spacing as a parameter, and the outer row gap comes from its s4 value, while the inner
 * gaps are fixed dp values.
 */
@Composable
private fun GeneralSection(
    general: GeneralSettings,
    spacing: LinkSpacing,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    TonalCard {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s4),
        ) {
            AppIcon(size = 56.dp)
            // The weight of 1f gives this column all the width left after the icon and both
            // buttons, so the buttons stay at their natural size at the right end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    stringResource(Res.string.app_name),
                    style = MaterialTheme.typography.titleLarge,
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The version string from GeneralSettings fills the about_version resource,
                    // which supplies the text around it.
                    Chip(stringResource(Res.string.about_version, general.version))
                    // The update status is only shown once one is known.
                    general.update?.let {
                        Text(
                            it.label(),
                            color = LinkTheme.colors.text2,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
            // The Ghost style sets this button apart from the check-for-updates button next to it,
            // which uses PillButton's default style.
            PillButton(
                stringResource(Res.string.general_show_log),
                onClick = { onEvent(MacSettingsEvent.ShowLog) },
                style = PillStyle.Ghost,
            )
            PillButton(
                stringResource(Res.string.general_check_updates),
                onClick = { onEvent(MacSettingsEvent.CheckForUpdates) },
            )
        }
    }
}
