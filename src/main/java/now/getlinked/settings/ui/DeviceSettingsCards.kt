/*
 * Builds the cards of the device settings screen from read-only state: ViewerSettings for the
 * display and appearance cards, and DeviceSettingsUiState for the rest. No card changes state
 * itself. Every user action becomes a DeviceSettingsEvent passed to onEvent, and the new state
 * comes back from the caller on the next composition. Viewer toggles send a full copy of the
 * viewer with one field changed, so the caller must always pass the current viewer. Paid features
 * go through the store helpers, which read entitlement and the store action from composition
 * locals.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.DestructiveButton
import now.getlinked.designsystem.components.DropdownChip
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.connectTimeout
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.IconWeight
import now.getlinked.display.domain.ViewerSettings
import now.getlinked.link.ui.DeviceListItem
import now.getlinked.link.ui.DeviceStatusLine
import now.getlinked.nearby.ui.NearbyAccessNote
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.stats.domain.StatsNumber
import now.getlinked.stats.ui.statsNumberLabel
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.ProBadgeFor
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.pausedSubtitle

import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_connect
import now.getlinked.ui.resources.action_forget
import now.getlinked.ui.resources.connection_nearby
import now.getlinked.ui.resources.connection_nearby_body
import now.getlinked.ui.resources.connection_relay
import now.getlinked.ui.resources.connection_relay_body
import now.getlinked.ui.resources.device_disconnect
import now.getlinked.ui.resources.device_stats_number
import now.getlinked.ui.resources.device_stats_open
import now.getlinked.ui.resources.device_stats_show
import now.getlinked.ui.resources.device_stats_show_body
import now.getlinked.ui.resources.general_stats
import now.getlinked.ui.resources.mac_sound_title
import now.getlinked.ui.resources.settings_available_after_linking
import now.getlinked.ui.resources.settings_connection
import now.getlinked.ui.resources.settings_keep_screen_on
import now.getlinked.ui.resources.settings_keep_screen_on_body
import now.getlinked.ui.resources.settings_linked_macs
import now.getlinked.ui.resources.settings_linked_macs_none
import now.getlinked.ui.resources.settings_section_appearance
import now.getlinked.ui.resources.settings_section_display
import now.getlinked.ui.resources.settings_show_over_lock_screen
import now.getlinked.ui.resources.settings_show_over_lock_screen_body
import now.getlinked.ui.resources.settings_wallpaper_colors
import now.getlinked.ui.resources.settings_wallpaper_colors_body
import now.getlinked.ui.resources.telemetry_switch
import now.getlinked.ui.resources.telemetry_switch_description

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Each switch emits ViewerChanged with the given viewer copied and one field replaced. If
 * keepScreenOn is tapped off, for example, showOverLockScreen and every other field keep the
 * values this composition was built with.
 */
@Composable
internal fun DisplayCard(viewer: ViewerSettings, onEvent: (DeviceSettingsEvent) -> Unit, modifier: Modifier) = TonalCard(modifier.fillMaxWidth()) {
    CardHeader(stringResource(Res.string.settings_section_display))
    SwitchRow(
        title = stringResource(Res.string.settings_keep_screen_on),
        description = stringResource(Res.string.settings_keep_screen_on_body),
        checked = viewer.keepScreenOn,
        onCheckedChange = { onEvent(DeviceSettingsEvent.ViewerChanged(viewer.copy(keepScreenOn = it))) },
    )
    RowDivider()
    SwitchRow(
        title = stringResource(Res.string.settings_show_over_lock_screen),
        description = stringResource(Res.string.settings_show_over_lock_screen_body),
        checked = viewer.showOverLockScreen,
        onCheckedChange = { onEvent(DeviceSettingsEvent.ViewerChanged(viewer.copy(showOverLockScreen = it))) },
    )
}

/** Tinting, and how heavy the line icons are drawn. */
@Composable
internal fun AppearanceCard(viewer: ViewerSettings, onEvent: (DeviceSettingsEvent) -> Unit, modifier: Modifier) = TonalCard(modifier.fillMaxWidth()) {
    CardHeader(stringResource(Res.string.settings_section_appearance))
    SwitchRow(
        title = stringResource(Res.string.settings_wallpaper_colors),
        description = stringResource(Res.string.settings_wallpaper_colors_body),
        checked = viewer.wallpaperColors,
        onCheckedChange = { onEvent(DeviceSettingsEvent.ViewerChanged(viewer.copy(wallpaperColors = it))) },
    )
    RowDivider()
    // The slider is not a SwitchRow, so it gets the row's horizontal padding and s3 vertical
    // padding from the theme itself. Its changes go out the same way as the switches, as a viewer
    // copy with only iconWeight replaced.
    IconWeightSlider(
        weight = viewer.iconWeight,
        onChange = { onEvent(DeviceSettingsEvent.ViewerChanged(viewer.copy(iconWeight = it))) },
        modifier = Modifier.padding(
            horizontal = LinkTheme.density.rowPaddingHorizontal,
            vertical = LinkTheme.spacing.s3,
        ),
    )
}

/**
 * Shows one row per linked Mac, in list order, with a placeholder line when there are none. A
 * spacer closes the card in both cases.
 */
@Composable
internal fun LinkedMacsCard(state: DeviceSettingsUiState, onEvent: (DeviceSettingsEvent) -> Unit, modifier: Modifier) {
    val spacing = LinkTheme.spacing
    TonalCard(modifier.fillMaxWidth()) {
        CardHeader(stringResource(Res.string.settings_linked_macs))
        // The forEach below does nothing on an empty list, so this branch only adds the
        // placeholder and needs no else.
        if (state.macs.isEmpty())
            Text(
                text = stringResource(Res.string.settings_linked_macs_none),
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal, vertical = spacing.s3),
            )
        state.macs.forEach { mac -> LinkedMacRow(mac, onEvent) }
        Spacer(Modifier.height(spacing.s5))
    }
}

/**
 * liveStats is a nullable Boolean with three cases. When it is null, no device is linked: the
 * switch is disabled and unchecked, shows the after-linking text, and the open button is hidden.
 * When it is false, the switch is enabled and the button shows. When it is true, the number
 * dropdown appears as well.
 */
@Composable
internal fun ConnectionStatsCard(state: DeviceSettingsUiState, onEvent: (DeviceSettingsEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    // Live stats are only known once a device is linked.
    val linked = state.liveStats != null
    TonalCard(Modifier.fillMaxWidth()) {
        CardHeader(stringResource(Res.string.general_stats))
        SwitchRow(
            title = stringResource(Res.string.device_stats_show),
            description = stringResource(if (linked) Res.string.device_stats_show_body else Res.string.settings_available_after_linking),
            checked = state.liveStats == true,
            onCheckedChange = { onEvent(DeviceSettingsEvent.LiveStatsChanged(it)) },
            enabled = linked,
        )
        if (state.liveStats == true) {
            RowDivider()
            // The dropdown labels, the selected index and the chosen value all come from the same
            // entries list. A tap on position i therefore sends entries[i], the value whose label
            // was shown there.
            val numbers = StatsNumber.entries
            ListRow(
                stringResource(Res.string.device_stats_number),
                trailing = {
                    DropdownChip(
                        numbers.map { statsNumberLabel(it) },
                        numbers.indexOf(state.statsNumber),
                        { onEvent(DeviceSettingsEvent.StatsNumberSelected(numbers[it])) },
                    )
                },
            )
        }
        // Opening the stats screen is offered whenever a device is linked, even while live stats
        // are switched off.
        if (linked)
            PillButton(
                text = stringResource(Res.string.device_stats_open),
                onClick = { onEvent(DeviceSettingsEvent.OpenStats) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
                style = PillStyle.Tonal,
                height = LinkTheme.density.largeControl,
            )
        Spacer(Modifier.height(spacing.s5))
    }
}

/**
 * Shows the nearby switch, a nearby-access note that appears only while nearby is on, and the
 * relay switch, which is gated by capability.
 */
@Composable
internal fun ConnectionCard(state: DeviceSettingsUiState, onEvent: (DeviceSettingsEvent) -> Unit) = TonalCard(Modifier.fillMaxWidth()) {
    CardHeader(stringResource(Res.string.settings_connection))
    SwitchRow(
        title = stringResource(Res.string.connection_nearby),
        description = stringResource(Res.string.connection_nearby_body),
        checked = state.nearby,
        onCheckedChange = { onEvent(DeviceSettingsEvent.NearbyChanged(it)) },
    )
    if (state.nearby)
        // The note's action sends AllowNearby. It is composed only while state.nearby is true, so
        // switching nearby off removes it.
        NearbyAccessNote(state.nearbyAccess, false, { onEvent(DeviceSettingsEvent.AllowNearby) })
    // The badge modifier offsets the Pro badge that RelaySwitchRow shows above the switch.
    RelaySwitchRow(
        setting = state.useRelay,
        badge = Modifier.padding(start = LinkTheme.spacing.s4, top = LinkTheme.spacing.s1),
        onChange = { onEvent(DeviceSettingsEvent.UseRelayChanged(it)) },
    )
    Spacer(Modifier.height(LinkTheme.spacing.s3))
}

/**
 * Reads as off while the Away capability is lacking; turning it on goes through the gate,
 * turning it off does not.
 */
@Composable
internal fun RelaySwitchRow(setting: Boolean, badge: Modifier = Modifier, onChange: (Boolean) -> Unit) {
    // The shown value is the setting AND the capability. With setting true but Away lacking, the
    // switch reads off.
    val on = setting && !lacks(Capability.Away)
    // turnOn is the gated action that ends in onChange(true). Only the on direction uses it.
    val turnOn = gated(Capability.Away, includedLead(capabilityName(Capability.Away))) { onChange(true) }
    Column {
        // The badge is asked for whenever the switch reads off, whether that comes from the
        // setting being false or the capability lacking.
        if (!on) ProBadgeFor(Capability.Away, badge)
        SwitchRow(
            title = stringResource(Res.string.connection_relay),
            description = pausedSubtitle(Capability.Away, stringResource(Res.string.connection_relay_body)),
            checked = on,
            onCheckedChange = { if (it) turnOn() else onChange(false) },
        )
    }
}

/**
 * Holds a single reports switch with no card header.
 */
@Composable
internal fun ReportsCard(state: DeviceSettingsUiState, onEvent: (DeviceSettingsEvent) -> Unit) = TonalCard(Modifier.fillMaxWidth()) {
    // The test tag locates this switch by its exact string, so any lookup by that tag breaks if
    // the string changes.
    SwitchRow(
        title = stringResource(Res.string.telemetry_switch),
        description = stringResource(Res.string.telemetry_switch_description),
        checked = state.shareReports,
        onCheckedChange = { onEvent(DeviceSettingsEvent.ShareReportsChanged(it)) },
        modifier = Modifier.testTag("e2e:settings.reports"),
    )
}

/**
 * As a ColumnScope extension, a row can only be placed inside a column such as the card's.
 * BoxWithConstraints supplies maxWidth, which decides where the buttons go.
 */
@Composable
private fun ColumnScope.LinkedMacRow(mac: LinkedMac, onEvent: (DeviceSettingsEvent) -> Unit) = BoxWithConstraints {
    // The buttons sit beside the device when there is room for them, else below it.
    val sideBySide = maxWidth >= LinkSizes.sideBySideMin
    // A tapped button stays busy until the state it is keyed on changes.
    val forgetting = rememberPendingAction(mac.id)
    // Connect stays busy until connected or connecting changes, or until connectTimeout passes, so
    // a lost reply cannot leave it spinning for good. Disconnect clears when connected changes,
    // and forget is keyed on the id.
    val connecting = rememberPendingAction(mac.connected, mac.connecting, timeout = connectTimeout)
    val disconnecting  = rememberPendingAction(mac.connected)
    // The buttons take a modifier, so the same content can fill the trailing slot unchanged or
    // span the full width below the item.
    val buttons: @Composable (Modifier) -> Unit = { m ->
        // Wraps rather than truncating: anything pushed past the row's edge is
        // unreachable, since the row does not scroll.
        FlowRow(m, Arrangement.spacedBy(LinkTheme.spacing.s2), Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            PillButton(
                text = stringResource(Res.string.mac_sound_title),
                onClick = { onEvent(DeviceSettingsEvent.OpenMacSound(mac.id.value)) },
                style = PillStyle.Tonal,
                height = LinkTheme.density.smallControl,
            )
            // Exactly one of connect or disconnect shows, depending on mac.connected. Connect also
            // shows busy while the state reports connecting, even without a tap here.
            if (!mac.connected)
                PillButton(
                    text = stringResource(Res.string.account_connect),
                    onClick = { connecting.start(); onEvent(DeviceSettingsEvent.ConnectMac(mac.id.value)) },
                    style = PillStyle.Tonal,
                    height = LinkTheme.density.smallControl,
                    busy = mac.connecting || connecting.active,
                )
            else
                PillButton(
                    text = stringResource(Res.string.device_disconnect),
                    onClick = { disconnecting.start(); onEvent(DeviceSettingsEvent.DisconnectMac(mac.id.value)) },
                    style = PillStyle.Disconnect,
                    height = LinkTheme.density.smallControl,
                    busy = disconnecting.active,
                )
            // Forget is always offered, whether or not the Mac is connected.
            DestructiveButton(
                text = stringResource(Res.string.action_forget),
                onClick = { forgetting.start(); onEvent(DeviceSettingsEvent.ForgetMac(mac.id.value)) },
                busy = forgetting.active,
            )
        }
    }
    Column {
        DeviceListItem(
            name = mac.name,
            icon = {},
            status = {
                DeviceStatusLine(
                    presence = DevicePresence.of(mac.connected, mac.seen, rememberNow(), internet = rememberInternet()),
                    connection = mac.connection,
                    battery = mac.battery,
                )
            },
            trailing = if (sideBySide) ({ buttons(Modifier) }) else null,
        )
        // Stacked buttons span the row and take the same horizontal padding as other rows.
        if (!sideBySide) buttons(Modifier.fillMaxWidth().padding(horizontal = LinkTheme.density.rowPaddingHorizontal))
    }
}

/** The relay switch as a free user sees it. */
@Preview @Composable
private fun RelaySwitchFreePreview() = CompositionLocalProvider(
    LocalEntitlement provides Entitlement.free,
    LocalOpenStore provides {},
) {
    // Changes are ignored, so the preview stays fixed.
    RelaySwitchRow(setting = true) {}
}

/**
 * Shows the card with default ViewerSettings under a medium icon weight.
 */
@Preview @Composable
private fun AppearanceCardMediumPreview() = LinkTheme(LinkDensity.Touch, iconWeight = IconWeight.Medium) {
    AppearanceCard(viewer = ViewerSettings(), onEvent = {}, modifier = Modifier)
}

/**
 * The same card under a bold icon weight, to compare against the medium preview.
 */
@Preview @Composable
private fun AppearanceCardBoldPreview() = LinkTheme(LinkDensity.Touch, iconWeight = IconWeight.Bold) {
    AppearanceCard(viewer = ViewerSettings(), onEvent = {}, modifier = Modifier)
}
