/*
 * Builds the appearance settings page from DeviceSettingsUiState: a header row, a row of theme
 * chips and a display card beneath. Data flows one way: the current theme in
 * viewer.devicePreferences decides which chip is selected. A chip click sends an
 * UpdateDevicePreferences event back through onEvent. Two private extension properties give each
 * AppTheme its chip label and icon.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.resources.Res as DesignsystemRes
import now.getlinked.designsystem.resources.ic_brightness_high
import now.getlinked.designsystem.resources.ic_moon
import now.getlinked.designsystem.resources.ic_theme_system
import now.getlinked.display.domain.AppTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.phone_theme_dark
import now.getlinked.ui.resources.phone_theme_desc
import now.getlinked.ui.resources.phone_theme_light
import now.getlinked.ui.resources.phone_theme_system
import now.getlinked.ui.resources.phone_theme_title
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.resources.vectorResource

/**
 * Holds no local state. A chip shows as selected only after the caller passes in a state whose
 * preferences carry the new theme.
 */
@Composable
private fun AppearancePage(state: DeviceSettingsUiState, onEvent: (DeviceSettingsEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    val viewer = state.viewer
    val themes = AppTheme.entries
    SegmentedList {
        item(spacing.none) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = spacing.settingsRowModifier.fillMaxWidth()) {
                // The icon has a null contentDescription, so screen readers skip it and the text
                // beside it carries the meaning.
                Icon(vectorResource(DesignsystemRes.drawable.ic_theme_system), contentDescription = null, tint = LinkTheme.colours.onSurfaceVariant, modifier = Modifier.size(spacing.large))
                Spacer(Modifier.width(spacing.medium))
                Column(verticalArrangement = Arrangement.spacedBy(spacing.none)) {
                    Text(stringResource(Res.string.phone_theme_title), style = LinkTheme.typography.bodyLarge, color = LinkTheme.colours.onSurface)
                    Text(stringResource(Res.string.phone_theme_desc), style = LinkTheme.typography.labelSmall, color = LinkTheme.colours.onSurfaceVariant)
                }
            }
        }
        item(spacing.none) {
            Row(modifier = spacing.compactRowModifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing.xsm), verticalAlignment = Alignment.CenterVertically) {
                // One chip is drawn per enum entry, in declaration order, and weight(1f) splits
                // the row evenly. With three entries, each chip gets a third of the width left
                // after the xsm gaps. Clicking a chip copies the whole preferences object with
                // only the theme replaced, so other fields are kept. Clicking the chip that is
                // already selected still sends the event.
                themes.forEach { theme ->
                    FilterChip(
                        selected = viewer.devicePreferences.theme == theme,
                        onClick = { onEvent(UpdateDevicePreferences(viewer.devicePreferences.copy(theme = theme))) },
                        label = { Text(stringResource(theme.label)) },
                        leadingIcon = { Icon(vectorResource(theme.icon), contentDescription = null, modifier = Modifier.size(spacing.medium)) },
                        shape = RoundedCornerShape(spacing.avatarRadius),
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
    // DisplayCard gets the same viewer and onEvent, so its changes go back through the same event
    // path.
    Column {
        DisplayCard(viewer, onEvent, Modifier)
    }
}

/**
 * This must cover the same entries as label, or the chip row cannot render a new theme.
 */
private val AppTheme.icon: DrawableResource
    get() = when (this) {
        AppTheme.System -> DesignsystemRes.drawable.ic_theme_system
        AppTheme.Light -> DesignsystemRes.drawable.ic_brightness_high
        AppTheme.Dark -> DesignsystemRes.drawable.ic_moon
    }
