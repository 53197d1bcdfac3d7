/*
 * Builds the device settings screen as a scaffold with a top bar, a sidebar rail, a bottom chip
 * row and a content area that renders the current section. The rail and the chip row both list the
 * sections of SECTION_ORDER and then an About entry. Every tap becomes a DeviceSettingsEvent
 * passed to onEvent. The screen never changes the selection itself and reads it only from
 * state.section. Its one local state is the deleting flag, which it hands to the section host as a
 * getter and a setter.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.NavChip
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SidebarItem
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.action_back
import now.getlinked.designsystem.resources.ic_arrow_back
import now.getlinked.designsystem.resources.ic_info
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.about_title
import now.getlinked.ui.resources.settings_title
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun SettingsScreen(
    onEvent: (DeviceSettingsEvent) -> Unit,
    modifier: Modifier = Modifier,
    state: DeviceSettingsUiState = DeviceSettingsUiState(),
) {
    // Kept with remember at screen level, so the flag lasts across recompositions no matter which
    // section the host is showing.
    var deleting by remember { mutableStateOf(false) }
    // Content takes a Modifier so the scaffold decides which modifier the section host receives.
    val content: @Composable (Modifier) -> Unit = { m ->
        SettingsSectionHost(
            section = state.section,
            state = state,
            onEvent = onEvent,
            isDeleting = { deleting },
            onDeletingChange = { deleting = it },
            modifier = m,
        )
    }
    // The rail and the bottom nav are built from the same SECTION_ORDER and state, so both show
    // the same entries in the same order with the same one highlighted.
    SettingsScaffold(
        modifier = modifier,
        topBarLeading = { settingsTopBarRow(onEvent) },
        rail = { settingsSidebarColumn(SECTION_ORDER, onEvent, state) },
        contentMaxWidth = 600.dp,
        bottomNav = { settingsNavChipRow(SECTION_ORDER, onEvent, state) },
        content = content,
    )
}

@Composable
private fun ColumnScope.settingsSidebarColumn(
    sections: List<DeviceSettingsSection>,
    onEvent: (DeviceSettingsEvent) -> Unit,
    state: DeviceSettingsUiState,
) {
    // An entry counts as selected only when it equals state.section, and then it gets
    // selectedIcon. For example, if state.section is the second entry, only the second item is
    // selected. The click lambda is remembered per onEvent and item, so it is rebuilt only when
    // either one changes.
    sections.forEach { item ->
        SidebarItem(
            label = stringResource(item.label),
            icon = painterResource(if (item == state.section) item.selectedIcon else item.icon),
            selected = item == state.section,
            onClick = remember(onEvent, item) { { onEvent(DeviceSettingsEvent.SectionSelected(item)) } },
        )
    }
    // Added after the sections and never selected, this entry sends About instead of
    // SectionSelected.
    SidebarItem(
        label = stringResource(Res.string.about_title),
        icon = painterResource(DesignRes.drawable.ic_info),
        selected = false,
        onClick = remember(onEvent) { { onEvent(DeviceSettingsEvent.About) } },
    )
}

@Composable
private fun settingsTopBarRow(onEvent: (DeviceSettingsEvent) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconPillButton(
            icon = painterResource(DesignRes.drawable.ic_arrow_back),
            contentDescription = stringResource(DesignRes.string.action_back),
            onClick = remember(onEvent) { { onEvent(DeviceSettingsEvent.Back) } },
            style = PillStyle.Ghost,
        )
        // The title is capped at one line with an ellipsis, so a narrow top bar does not wrap it.
        Text(text = stringResource(Res.string.settings_title), style = MaterialTheme.typography.headlineSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
private fun RowScope.settingsNavChipRow(
    sections: List<DeviceSettingsSection>,
    onEvent: (DeviceSettingsEvent) -> Unit,
    state: DeviceSettingsUiState,
) {
    // Uses the same selection and icon rule as the sidebar, so the chip row and the rail always
    // agree on which section is highlighted.
    sections.forEach { item ->
        NavChip(
            label = stringResource(item.label),
            icon = painterResource(if (item == state.section) item.selectedIcon else item.icon),
            selected = item == state.section,
            onClick = remember(onEvent, item) { { onEvent(DeviceSettingsEvent.SectionSelected(item)) } },
        )
    }
    // About is not a section of its own; it follows the section chips and is never shown as selected.
    NavChip(
        label = stringResource(Res.string.about_title),
        icon = painterResource(DesignRes.drawable.ic_info),
        selected = false,
        onClick = remember(onEvent) { { onEvent(DeviceSettingsEvent.About) } },
    )
}
