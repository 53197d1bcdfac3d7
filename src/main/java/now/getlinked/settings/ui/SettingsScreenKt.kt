/*
 * Builds the two columns of the device settings overview page: one holds the display and
 * appearance cards, the other the link, connection, input, picture quality and report cards. Every
 * card sends user actions through the same onEvent callback. The Display, Appearance and Link
 * cards are tagged with requesters taken from a shared map so the page can scroll to them. That
 * map must hold those three sections, because a missing key makes getValue throw.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import now.getlinked.input.ui.MouseKeyboardCard

/**
 * Both cards read the same state.viewer and are stacked top to bottom, with gap spacing and start
 * alignment.
 */
@Composable
private fun overviewPageDisplayColumn(
    gap: Dp,
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    requesters: Map<DeviceSettingsSection, BringIntoViewRequester>,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(gap),
        horizontalAlignment = Alignment.Start,
    ) {
        DisplayCard(
            viewer = state.viewer,
            onEvent = onEvent,
            modifier = Modifier.overviewPageSection(requesters, DeviceSettingsSection.Display),
        )
        AppearanceCard(
            viewer = state.viewer,
            onEvent = onEvent,
            modifier = Modifier.overviewPageSection(requesters, DeviceSettingsSection.Appearance),
        )
    }
}

@Composable
private fun overviewPageLinkColumn(
    gap: Dp,
    state: DeviceSettingsUiState,
    onEvent: (DeviceSettingsEvent) -> Unit,
    requesters: Map<DeviceSettingsSection, BringIntoViewRequester>,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(gap),
        horizontalAlignment = Alignment.Start,
    ) {
        // This is the only card in this column that registers a requester, so scrolling to Link
        // brings the top of the column into view.
        LinkedMacsCard(
            state = state,
            onEvent = onEvent,
            modifier = Modifier.overviewPageSection(requesters, DeviceSettingsSection.Link),
        )
        ConnectionStatsCard(state, onEvent)
        // The mouse and keyboard card is shown only when state.mouseKeyboard is non-null, and each
        // of its buttons maps to a fixed event.
        state.mouseKeyboard?.let { mouseKeyboard ->
            MouseKeyboardCard(
                state = mouseKeyboard,
                onTurnPointerOn = { onEvent(DeviceSettingsEvent.TurnOnPointer) },
                onChooseKeyboard = { onEvent(DeviceSettingsEvent.ChooseKeyboard) },
            )
        }
        ConnectionCard(state, onEvent)
        // Route and choice are wrapped into a single PictureQualityChanged event instead of using
        // a separate callback.
        PictureQualityCard(
            state = state.pictureQuality,
            onQualityChanged = { route, choice ->
                onEvent(DeviceSettingsEvent.PictureQualityChanged(route, choice))
            },
        )
        ReportsCard(state, onEvent)
    }
}

// Registers the section's requester so the overview page can scroll it into view.
private fun Modifier.overviewPageSection(
    requesters: Map<DeviceSettingsSection, BringIntoViewRequester>,
    section: DeviceSettingsSection,
): Modifier = bringIntoViewRequester(requesters.getValue(section))
