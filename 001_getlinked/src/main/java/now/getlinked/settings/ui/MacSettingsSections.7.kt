/*
 * Settings cards for the macOS app that draw rows from the state passed in and turn every user
 * action into a MacSettingsEvent sent to onEvent. Nothing here keeps its own state, so a control
 * only shows a new value after the caller hands back updated state. Dropdowns keep a list of
 * values beside a list of labels in the same order, so the chosen index maps straight back to a
 * value.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.DropdownChip
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.stats.domain.StatsNumber
import now.getlinked.stats.ui.statsNumberLabel
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.general_stats_device
import now.getlinked.ui.resources.general_stats_device_auto
import now.getlinked.ui.resources.general_stats_device_body
import now.getlinked.ui.resources.general_stats_in_menu_bar
import now.getlinked.ui.resources.general_stats_in_menu_bar_body
import now.getlinked.ui.resources.general_stats_number
import now.getlinked.ui.resources.general_stats_number_body
import now.getlinked.ui.resources.general_stats_warn
import now.getlinked.ui.resources.general_stats_warn_body
import org.jetbrains.compose.resources.stringResource

// Appearance card: app icon weight slider.
@Composable
fun MacAppearanceCard(
    weight: AppIconWeight,
    onEvent: (MacSettingsEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The slider shows the weight passed in and reports a pick as IconWeightChanged, leaving the
    // update to the event handler.
    IconWeightSlider(
        current = weight,
        onSelect = { onEvent(MacSettingsEvent.IconWeightChanged(it)) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = LinkTheme.density.rowPaddingHorizontal,
                vertical = LinkTheme.spacing.s3,
            ),
    )
}

// Stats options: menu bar toggle, shown number, device and warning.
@Composable
private fun StatsGroup(
    stats: StatsSettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Entries are in declaration order, and the labels below are built from this same list, so
    // index i always names numberOptions[i].
    val numberOptions = StatsNumber.entries
    SwitchRow(
        title = stringResource(Res.string.general_stats_in_menu_bar),
        detail = stringResource(Res.string.general_stats_in_menu_bar_body),
        checked = stats.inMenuBar,
        onCheckedChange = { onEvent(MacSettingsEvent.StatsInMenuBarChanged(it)) },
    )
    // With the menu bar toggle off, only that toggle is shown; the other stats settings stay in
    // state unchanged but drop out of the UI.
    if (!stats.inMenuBar) return

    RowDivider()
    ListRow(
        title = stringResource(Res.string.general_stats_number),
        detail = stringResource(Res.string.general_stats_number_body),
    ) {
        DropdownChip(
            options = numberOptions.map { statsNumberLabel(it) },
            selected = numberOptions.indexOf(stats.number),
            onSelect = { onEvent(MacSettingsEvent.StatsNumberSelected(numberOptions[it])) },
        )
    }

    RowDivider()
    // Option 0 is the automatic device, represented by null.
    val deviceOptions = listOf<String?>(null) + stats.devices.map { it.id }
    ListRow(
        title = stringResource(Res.string.general_stats_device),
        detail = stringResource(Res.string.general_stats_device_body),
    ) {
        // Labels follow deviceOptions in order: with two devices both lists hold three entries,
        // and index 0 is the auto label.
        val labels = listOf(stringResource(Res.string.general_stats_device_auto)) +
            stats.devices.map { it.name }
        // If stats.device is an id no longer in devices, indexOf gives -1 and the chip shows Auto;
        // for example, devices A and B with a saved id C shows index 0.
        DropdownChip(
            options = labels,
            selected = deviceOptions.indexOf(stats.device).coerceAtLeast(0),
            onSelect = { onEvent(MacSettingsEvent.StatsDeviceSelected(deviceOptions[it])) },
        )
    }

    RowDivider()
    SwitchRow(
        title = stringResource(Res.string.general_stats_warn),
        detail = stringResource(Res.string.general_stats_warn_body),
        checked = stats.warn,
        onCheckedChange = { onEvent(MacSettingsEvent.StatsWarnChanged(it)) },
    )
}

/**
 * Sends only the device id with the new on/off value, not the device object.
 */
private fun onControlChanged(
    onEvent: (MacSettingsEvent) -> Unit,
    device: ControlDevice,
    on: Boolean,
) = onEvent(MacSettingsEvent.ControlChanged(device.id, on))

/**
 * Like the switch helper, it reports the chosen edge keyed by device id.
 */
private fun onControlSideSelected(
    onEvent: (MacSettingsEvent) -> Unit,
    device: ControlDevice,
    side: ScreenEdge,
) = onEvent(MacSettingsEvent.ControlSideSelected(device.id, side))
