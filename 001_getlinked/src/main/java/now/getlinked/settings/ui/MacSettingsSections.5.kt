/*
 * Two composable settings sections turn a SettingsUiState into cards of switch and list rows and
 * send every user change upward as a SettingsUiEvent through onEvent; they never change the state
 * themselves. GeneralSection covers login, connecting, sharing, the menu bar, reports, the
 * shortcut and displays. PermissionSection covers who may use the device and which relay regions
 * are allowed. Each switch's checked value is read from the state, so a toggle only moves on
 * screen once the caller passes back updated state.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.connection_open_at_login
import now.getlinked.ui.resources.general_auto_connect
import now.getlinked.ui.resources.general_auto_connect_body
import now.getlinked.ui.resources.general_displays
import now.getlinked.ui.resources.general_displays_body
import now.getlinked.ui.resources.general_messages_shortcut
import now.getlinked.ui.resources.general_messages_shortcut_body
import now.getlinked.ui.resources.general_open_at_login_body
import now.getlinked.ui.resources.general_show_in_menu_bar
import now.getlinked.ui.resources.general_show_in_menu_bar_body
import now.getlinked.ui.resources.permission_to_use_all_body
import now.getlinked.ui.resources.permission_to_use_all_title
import now.getlinked.ui.resources.permission_to_use_device_body
import now.getlinked.ui.resources.permission_to_use_device_title
import now.getlinked.ui.resources.permission_to_use_title
import now.getlinked.ui.resources.settings_relay_regions_subtitle
import now.getlinked.ui.resources.settings_relay_regions_title
import now.getlinked.ui.resources.share_setting
import now.getlinked.ui.resources.share_setting_about
import now.getlinked.ui.resources.telemetry_switch
import now.getlinked.ui.resources.telemetry_switch_description
import org.jetbrains.compose.resources.stringResource

@Composable
private fun GeneralSection(
  settings: SettingsUiState,
  onEvent: (SettingsUiEvent) -> Unit,
) {
  // Open-at-login is collected from a flow as Compose state, so this row recomposes whenever that
  // flow emits, while the other switches read plain fields of settings.general.
  val openAtLogin by settings.openAtLogin.collectAsState()
  SettingsSectionHeader("General")
  AppCard {
    SwitchRow(
      title = stringResource(Res.string.connection_open_at_login),
      detail = stringResource(Res.string.general_open_at_login_body),
      checked = openAtLogin,
      onCheckedChange = { onEvent(SettingsUiEvent.SetOpenAtLogin(it)) },
    )
    RowDivider()
    SwitchRow(
      title = stringResource(Res.string.general_auto_connect),
      detail = stringResource(Res.string.general_auto_connect_body),
      checked = settings.general.autoConnect,
      onCheckedChange = { onEvent(SettingsUiEvent.SetAutoConnect(it)) },
    )
    RowDivider()
    SwitchRow(
      title = stringResource(Res.string.share_setting),
      detail = stringResource(Res.string.share_setting_about),
      checked = settings.general.receiveShares,
      onCheckedChange = { onEvent(SettingsUiEvent.SetReceiveShares(it)) },
    )
    // The guest reserve rows appear only while receiving shares is on, and their divider sits
    // inside this branch so that hiding them leaves no doubled divider.
    if (settings.general.receiveShares) {
      RowDivider()
      GuestReserveRows(
        reserveMb = settings.general.guestReserveMb,
        onReserveChange = { onEvent(SettingsUiEvent.SetGuestReserveMb(it)) },
      )
    }
    RowDivider()
    SwitchRow(
      title = stringResource(Res.string.general_show_in_menu_bar),
      detail = stringResource(Res.string.general_show_in_menu_bar_body),
      checked = settings.general.showInMenuBar,
      onCheckedChange = { onEvent(SettingsUiEvent.SetShowInMenuBar(it)) },
    )
    RowDivider()
    SwitchRow(
      title = stringResource(Res.string.telemetry_switch),
      detail = stringResource(Res.string.telemetry_switch_description),
      checked = settings.general.shareReports,
      onCheckedChange = { onEvent(SettingsUiEvent.SetShareReports(it)) },
    )
    RowDivider()
    ListRow(
      title = stringResource(Res.string.general_messages_shortcut),
      detail = stringResource(Res.string.general_messages_shortcut_body),
      trailing = { ShortcutRecorder(settings.general, onEvent) },
    )
  }
  // Displays get a card of their own, below the general card.
  AppCard {
    ListRow(
      title = stringResource(Res.string.general_displays),
      detail = stringResource(Res.string.general_displays_body),
      trailing = { DisplaysButton(onEvent) },
    )
  }
}

@Composable
private fun PermissionSection(
  state: SettingsUiState,
  onEvent: (SettingsUiEvent) -> Unit,
) {
  // The expanded flag starts collapsed and is kept by rememberSaveable, so it survives recreation
  // of the screen.
  var permissionExpanded by rememberSaveable { mutableStateOf(false) }
  // The relay list is remembered from the first composition and then replaced only by a non-empty
  // list. If regions [a, b] arrive and the state later reports an empty list, the picker keeps
  // showing [a, b]. If the list starts empty, it stays empty until some non-empty list arrives.
  var knownRelays by rememberSaveable { mutableStateOf(state.network.knownRelays) }
  if (state.network.knownRelays.isNotEmpty()) {
    knownRelays = state.network.knownRelays
  }
  val relays = knownRelays
  val savedPath by state.network.savedPath.collectAsState()
  SettingsSectionHeader(stringResource(Res.string.permission_to_use_title))
  AppCard {
    // Only SettingsPermissionMode.Allowed counts as allowed; any other mode leaves this false.
    val allowed = state.general.permissionMode == SettingsPermissionMode.Allowed
    val shareWithAll = state.general.shareWithAll
    // While share-with-all is on, this switch shows as checked and is disabled, whatever the
    // permission mode is. For example, mode Ask with shareWithAll true shows a checked, greyed
    // switch. When enabled, on maps to Allowed and off maps to Ask.
    SwitchRow(
      title = stringResource(Res.string.permission_to_use_device_title),
      detail = stringResource(Res.string.permission_to_use_device_body),
      checked = allowed || shareWithAll,
      enabled = !shareWithAll,
      onCheckedChange = { onEvent(SettingsUiEvent.SetPermissionMode(if (it) SettingsPermissionMode.Allowed else SettingsPermissionMode.Ask)) },
    )
    RowDivider()
    SwitchRow(
      title = stringResource(Res.string.permission_to_use_all_title),
      detail = stringResource(Res.string.permission_to_use_all_body),
      checked = shareWithAll,
      onCheckedChange = { onEvent(SettingsUiEvent.SetShareWithAll(it)) },
    )
    RowDivider()
    ExpandableRow(
      title = stringResource(Res.string.settings_relay_regions_title),
      detail = stringResource(Res.string.settings_relay_regions_subtitle),
      expanded = permissionExpanded,
      onClick = { permissionExpanded = !permissionExpanded },
    )
    // The picker is composed only while the row is expanded, so collapsing the row removes it
    // entirely.
    if (permissionExpanded) {
      RelayRegionsPicker(
        regions = relays,
        savedPath = savedPath,
        checked = state.network.allowedRelays - state.network.blockedRelays,
        onToggle = { host, enabled -> onEvent(SettingsUiEvent.SetRelayEnabled(host, enabled)) },
        onReset = { onEvent(SettingsUiEvent.ResetRelaySelection) },
      )
    }
  }
}
