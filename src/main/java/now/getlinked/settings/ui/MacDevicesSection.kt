/*
 * Builds the Devices settings pane from the settings state, the optional account state and the
 * device-sharing state, and routes user actions back out through the onEvent, onAccountEvent and
 * onSharing callbacks without holding state of its own. DevicesSection emits its header row, the
 * optional paused note, the optional chooser or your-devices card and the list-and-detail row one
 * after another, so the caller's layout stacks and spaces them. The right-hand side is chosen on
 * each recomposition from whether a device page or an unlinked shared device is open, falling back
 * to an empty state only when nothing at all is listed.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TooltipScope
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.components.TonalTextField
import androidx.compose.ui.unit.dp
import now.getlinked.devicesharing.ui.InvitesSection
import now.getlinked.link.ui.TileOwner
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.RefreshButton
import now.getlinked.account.ui.signedIn
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.icon
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PendingAction
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SectionTitle
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_more
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_remote
import now.getlinked.designsystem.resources.ic_terminal
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.ui.InvitesSectionEvent
import now.getlinked.devicesharing.ui.MacDeviceSharing
import now.getlinked.devicesharing.ui.MacDeviceSharingEvent
import now.getlinked.devicesharing.ui.form
import now.getlinked.devicesharing.ui.tileOwner
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.application.rowReachNote
import now.getlinked.link.ui.DeviceListItem
import now.getlinked.link.ui.DeviceStatusLine
import now.getlinked.link.ui.DeviceTile
import now.getlinked.link.ui.ThisDeviceStatus
import now.getlinked.link.ui.icon
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.IosAway
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.ChooseDevicesCard
import now.getlinked.store.ui.ChooseDevicesEvent
import now.getlinked.store.ui.LinkedPausedNote
import now.getlinked.store.ui.YourDevicesCard
import now.getlinked.store.ui.lacks
import now.getlinked.tvview.ui.MacTvViews
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_signed_out
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_rename
import now.getlinked.ui.resources.action_save
import now.getlinked.ui.resources.browse_files_title
import now.getlinked.ui.resources.device_status_extending
import now.getlinked.ui.resources.device_status_mirroring
import now.getlinked.ui.resources.devices_also_on_account
import now.getlinked.ui.resources.devices_name_this_mac
import now.getlinked.ui.resources.devices_none
import now.getlinked.ui.resources.devices_none_body
import now.getlinked.ui.resources.account_devices_summary
import now.getlinked.ui.resources.devices_subtitle
import now.getlinked.ui.resources.devices_this_mac
import now.getlinked.ui.resources.devices_this_mac_linked
import now.getlinked.ui.resources.devices_this_mac_standing
import now.getlinked.ui.resources.invitation_join_with_device
import now.getlinked.ui.resources.mac_settings_devices
import now.getlinked.ui.resources.phone_more
import now.getlinked.ui.resources.remote_controlling
import now.getlinked.ui.resources.remote_screen
import now.getlinked.ui.resources.sharing_guest_paused
import now.getlinked.ui.resources.terminal_title
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The Devices section: a title row with the account refresh and the More menu, the device chooser or the
 * your-devices card, and below them the device list beside either the open device's [detail] or an empty state.
 */
@Composable
fun DevicesSection(
    state: MacSettingsUiState,
    account: AccountUiState?,
    onEvent: (MacSettingsEvent) -> Unit,
    onAccountEvent: (AccountEvent) -> Unit,
    fileDrop: (String) -> Modifier,
    /** Shared devices and invites, folded into the Devices pane. */
    deviceSharing: MacDeviceSharing = MacDeviceSharing(),
    onSharing: (MacDeviceSharingEvent) -> Unit = {},
    tvViews: MacTvViews = MacTvViews(),
    /** Shown when a device page or an unlinked shared device is open. */
    detail: @Composable () -> Unit,
) {
    // The theme spacing scale is read once here and reused by every row and column below.
    val spacing = LinkTheme.spacing
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 lets the title block take the space left over, which pushes the refresh button
        // and the More menu to the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.s1),
        ) {
            Text(
                stringResource(Res.string.mac_settings_devices),
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                stringResource(Res.string.devices_subtitle),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // A null account fails this check just as a signed-out one does, so the refresh button is
        // hidden until account state arrives.
        if (account?.signedIn == true) {
            RefreshButton(account.refreshing, { onAccountEvent(AccountEvent.Refresh) })
        }
        // The More menu appears only while joining is possible; with the default onSharing the
        // Join event is dropped.
        if (deviceSharing.joinable) {
            MoreMenu(onJoin = { onSharing(MacDeviceSharingEvent.Join) })
        }
    }

    // A null account or a false overLimit both skip the note.
    if (account?.overLimit == true) LinkedPausedNote()
    // The chooser takes precedence; otherwise the account's own devices card, when there is one.
    state.chooseDevices?.let { chooser ->
        ChooseDevicesCard(
            chooser,
            { onEvent(MacSettingsEvent.ChooseDevices(ChooseDevicesEvent.Choose(it))) },
            { onEvent(MacSettingsEvent.ChooseDevices(ChooseDevicesEvent.Later)) },
        )
    } ?: account?.yourDevices?.let { yours ->
        YourDevicesCard(yours) { onAccountEvent(AccountEvent.ChooseDevices) }
    }
    // The list is not weighted, so it keeps its own width and the weighted column beside it takes
    // the rest.
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing.s5),
        verticalAlignment = Alignment.Top,
    ) {
        // The invites pane sits above the device list.
        DevicesSectionContent(deviceSharing, onSharing, state, account, onEvent, onAccountEvent, fileDrop)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.s5),
        ) {
            // An open device page or an open shared device always shows the detail, even when both
            // lists are empty.
            if (state.devicePage != null || deviceSharing.shared.any { it.fingerprint == deviceSharing.selected }) {
                detail()
            } else if (state.devices.isEmpty() && deviceSharing.shared.isEmpty()) {
                // This is reached only when nothing is open and there are neither linked nor
                // shared devices; with devices listed and none open, the column stays blank.
                EmptyState(
                    painter = painterResource(DesignRes.drawable.ic_device),
                    title = stringResource(Res.string.devices_none),
                    body = stringResource(Res.string.devices_none_body),
                )
            }
        }
    }
}

/*
 * Builds the Mac settings device list: this Mac's own row with renaming, the account's devices,
 * the linked Mac devices, and shared devices that no linked device matches. DeviceList turns
 * settings state into rows, giving each a status, a presence computed against one frame time, and
 * the sharing owner whose fingerprint equals the device id. The extension helper lets an unmatched
 * share be listed. ThisMacRow keeps its edit state locally
 * and sends a Rename event only when the trimmed name differs.
 */
@Composable
private fun DeviceList(
    state: MacSettingsUiState,
    account: AccountUiState?,
    onEvent: (MacSettingsEvent) -> Unit,
    onAccountEvent: (AccountEvent) -> Unit,
    fileDrop: (String) -> Modifier,
    deviceSharing: MacDeviceSharing,
    onSharing: (MacDeviceSharingEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // One timestamp per frame, so every row's presence is judged against the same instant.
    val lastFrameTime = rememberNow()
    // associateBy keeps the last share for a repeated fingerprint.
    val sharedOwners: Map<String, SharedDeviceState> = deviceSharing.shared.associateBy { it.fingerprint }
    val unlinked: List<SharedDeviceState> = deviceSharing.unlinked(state)
    // Keeps the list order stable while recents change underneath it.
    val rows = rememberFrozenOrder(state.devices, state.recents) { it.id }.map { device ->
        ListedDevice(
            id = device.id,
            name = device.name,
            kind = device.kind,
            status = when {
                // Controlling is checked first and wins over Extending or Mirroring; any other
                // state leaves the status null.
                device.controlling -> DeviceListStatus.Controlling
                device.state == DeviceState.Extending -> DeviceListStatus.Extending
                device.state == DeviceState.Mirroring -> DeviceListStatus.Mirroring
                else -> null
            },
            presence = device.presence(lastFrameTime, rememberInternet()),
            battery = device.battery,
            connection = device.connection,
            paused = device.paused,
            form = device.form,
            owner = sharedOwners[device.id],
        )
    }
    // Becomes null while a shared device is selected, so the linked row is not marked selected
    // alongside it.
    val openDeviceId = state.devicePage?.device?.id.takeIf { deviceSharing.selected == null }
    // A null account gives an empty map rather than null.
    val accountDevices = account?.devices.orEmpty().associateBy { it.id }
    Box(modifier) {
        DeviceList(
            rows, unlinked, account, onAccountEvent, accountDevices, fileDrop,
            openDeviceId, onEvent, lastFrameTime, deviceSharing, onSharing, sharedOwners,
        )
    }
}
@Composable
private fun ThisMacRow(
    account: AccountUiState?,
    onAccountEvent: (AccountEvent) -> Unit,
) {
    // A null account counts as signed out.
    val signedIn = account?.signedIn ?: false
    val editing = remember { mutableStateOf(false) }
    // Naming mode needs a sign-in, plus either a local edit tap or the account reporting naming.
    val naming = signedIn && (editing.value || account?.naming == true)
    val name = account?.thisName.orEmpty()
    // Keyed on naming, so the draft resets to the current name each time naming mode turns on or
    // off.
    val draft = remember(naming) { mutableStateOf(name) }
    val saving = rememberPendingAction(name)
    val save = { saveThisMacName(name, saving, onAccountEvent, draft, editing) }
    val small = LinkTheme.density.smallControl
    val standing = thisMacStanding(account)
    // An empty name falls back to the localized this-Mac label.
    DeviceListItem(
        name = name.ifEmpty { stringResource(Res.string.devices_this_mac) },
        icon = { DeviceTile(painterResource(DesignRes.drawable.ic_mac), current = true) },
        status = { ThisMacStatus(name, standing) },
        trailing = { ThisMacNamingButton(naming, save, small, signedIn, saving, editing) },
        content = if (naming) {
            { ThisMacNameRow(name, draft, save) }
        } else null,
    )
}
/**
 * A share is unlinked when no device id equals its fingerprint; shares A and B with devices [A]
 * give [B].
 */
internal fun MacDeviceSharing.unlinked(state: MacSettingsUiState): List<SharedDeviceState> =
    shared.filter { share -> state.devices.none { it.id == share.fingerprint } }

/*
 * Builds the settings rows for account devices and for this Mac, along with their icons, status
 * labels and tooltip-wrapped actions. AccountOnlyRow keeps an editing flag and a draft name in
 * local state and passes them to DeviceListItem through helper slots. On save it sends a
 * RenameDevice event upward and leaves edit mode. LocalEditingAccountDevice lets a caller choose
 * which row opens in rename mode. The extension properties map device statuses and device kinds to
 * string and drawable resources.
 */
// Id of the account device whose row starts out in rename mode.
val LocalEditingAccountDevice: ProvidableCompositionLocal<String?> = compositionLocalOf { null }

@Composable
private fun AccountOnlyRow(
  device: AccountDeviceRow,
  now: Long,
  onAccountEvent: (AccountEvent) -> Unit,
  onBrowse: () -> Unit = {},
  onRemote: () -> Unit = {},
  onTerminal: () -> Unit = {},
) {
  // A row opens in rename mode only when its id equals the id provided through
  // LocalEditingAccountDevice; with the default null, no row matches.
  val startEditing = LocalEditingAccountDevice.current == device.id
  // This remember has no key, so the provided id only sets the first value, and a later change of
  // LocalEditingAccountDevice does not toggle a row already on screen.
  val editing = remember { mutableStateOf(startEditing) }
  // The draft name is reset from the device name whenever editing toggles.
  val draft = remember(editing.value) { mutableStateOf(device.name) }
  // Leaving edit mode also rekeys draft back to device.name. For example, renaming "A" to "B"
  // sends RenameDevice(id, "B"), and if device.name still reads "A", the next edit starts from
  // "A".
  val save: () -> Unit = {
    onAccountEvent(AccountEvent.RenameDevice(device.id, draft.value))
    editing.value = false
  }
  val buttonSize = LinkTheme.density.smallControl
  DeviceListItem(
    name = device.name,
    icon = { AccountDeviceTile(device) },
    status = { AccountDeviceStatus(device, now) },
    trailing = {
      Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1)) {
        accountOnlyRowActions(editing, buttonSize, save, device, onRemote, onBrowse, onTerminal)
      }
    },
    content = if (editing.value) {
      { accountOnlyRowRename(save, device, draft) }
    } else {
      // Outside edit mode the editor slot is null rather than an empty lambda.
      null
    },
  )
}

/**
 * Wraps one action in a tooltip that shows label; tag and pro are only passed on to the content.
 */
@Composable
private fun MacRowAction(
  icon: DrawableResource,
  label: String,
  tag: String,
  pro: Boolean,
  onClick: () -> Unit,
) = TooltipBox(
  positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
  tooltip = { macRowActionTooltip(label) },
  state = rememberTooltipState(),
  content = { RowActionContent(icon, label, onClick, tag, pro) },
)

@Composable
private fun thisMacStanding(account: now.getlinked.account.ui.AccountUiState?) =
  if (account?.signedIn == true) {
    stringResource(Res.string.devices_this_mac_linked)
  } else {
    stringResource(now.getlinked.ui.resources.Res.string.account_signed_out)
  }

/**
 * The when is exhaustive, so a new DeviceListStatus value will not compile until it is given a
 * label.
 */
private val DeviceListStatus.label: StringResource
  get() = when (this) {
    DeviceListStatus.Mirroring -> Res.string.device_status_mirroring
    DeviceListStatus.Extending -> Res.string.device_status_extending
    DeviceListStatus.Controlling -> Res.string.remote_controlling
  }

/**
 * A new AccountDeviceKind value will not compile until it is given an icon here.
 */
val AccountDeviceKind.icon: DrawableResource
  get() = when (this) {
    AccountDeviceKind.Mac -> now.getlinked.designsystem.resources.Res.drawable.ic_mac
    AccountDeviceKind.Phone -> now.getlinked.designsystem.resources.Res.drawable.ic_phone
    AccountDeviceKind.Device -> now.getlinked.designsystem.resources.Res.drawable.ic_device
  }

/*
 * Renders a selectable list row for a shared device, with a subtitle built from its presence and
 * service types, and a tonal overflow button whose dropdown offers a single join action.
 * SharedDeviceRow takes the current time from its caller, so the offline label follows that clock
 * and does not read one itself. The status and service-type helpers each return text pieces, which
 * the row joins with " · ". MoreMenu keeps its open flag in remembered state that belongs to that
 * composable alone.
 */
@Composable
fun SharedDeviceRow(
    tv: SharedDeviceState,
    now: Long,
    selected: Boolean,
    onClick: () -> Unit,
) {
    DeviceListItem(
        name = tv.deviceName,
        icon = { SharedDeviceRowTile(tv) },
        modifier = Modifier
            .selectedRow(selected)
            .testTag("e2e:mac.devices.row"),
        status = { SharedDeviceRowStatus(tv, now) },
        onClick = onClick,
    )
}

/** A ring around the row whose page is open. */
@Composable
private fun Modifier.selectedRow(selected: Boolean): Modifier =
    if (selected) border(2.dp, LinkTheme.colors.primary, LinkTheme.shapes.card) else this

@Composable
private fun MoreMenu(onJoin: () -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        IconPillButton(
            painterResource(DesignRes.drawable.ic_more),
            stringResource(Res.string.phone_more),
            onClick = { open = true },
            style = PillStyle.Tonal,
        )
        // Dismissing only closes the menu and never calls onJoin.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.invitation_join_with_device)) },
                onClick = {
                    open = false
                    onJoin()
                },
                modifier = Modifier.testTag("e2e:mac.devices.join"),
            )
        }
    }
}

/*
 * Builds the devices section of the Mac settings screen. A fixed-width list pane stacks the
 * invites pane above the device list, and each device row is drawn from a leading tile and a
 * status line. The status line combines the device's own presence, connection and battery with
 * reach and failure details. Those details come from the sharing owner when the device has one,
 * otherwise from the matching account row.
 */
/** List pane of the devices section: the invites pane above the device list. */
@Composable
private fun DevicesSectionContent(
    deviceSharing: MacDeviceSharing,
    onSharing: (MacDeviceSharingEvent) -> Unit,
    state: MacSettingsUiState,
    account: AccountUiState?,
    onEvent: (MacSettingsEvent) -> Unit,
    onAccountEvent: (AccountEvent) -> Unit,
    fileDrop: (String) -> Modifier,
) {
    Column(Modifier.width(LinkSizes.listPane)) {
        // remember keyed on onSharing keeps the same wrapper lambda across recompositions and
        // builds a new one only when onSharing changes.
        InvitesSection(
            deviceSharing.invites,
            remember(onSharing) { { event: InvitesSectionEvent -> onSharing(MacDeviceSharingEvent.Invites(event)) } },
        )
        // The list gets the settings, account, file-drop and sharing callbacks together, because
        // its rows can raise events of all of these kinds.
        DeviceList(
            state,
            account,
            onEvent,
            onAccountEvent,
            fileDrop,
            deviceSharing,
            onSharing,
            Modifier.fillMaxWidth(),
        )
    }
}

/** Stable list key of a settings device. */
private fun deviceKey(device: SettingsDevice): String = device.id

/** Leading tile of a device row: its kind/form icon, the sharing owner and the paused state. */
@Composable
private fun DeviceListTile(device: ListedDevice) {
    // A device without a sharing owner passes a null owner, so the tile shows no owner.
    OwnedTile(
        icon(device.kind, device.form),
        owner = device.owner?.let { tileOwner(it) },
        paused = device.paused,
    )
}

/** A device tile with its owner's initials in the corner when it is shared with this account. */
@Composable
private fun OwnedTile(icon: Painter, owner: TileOwner?, paused: Boolean = false) {
    Box {
        DeviceTile(icon, paused = paused)
        if (owner != null) {
            Text(
                owner.name.split(' ').filter(String::isNotBlank).take(2).joinToString("") { it.take(1) },
                modifier = owner.modifier.align(Alignment.BottomEnd)
                    .background(LinkTheme.colors.primary, CircleShape)
                    .padding(horizontal = LinkTheme.spacing.s1),
                color = LinkTheme.colors.onPrimary,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/** Status line of a device row; paused devices carry no reach note. */
@Composable
private fun DeviceListStatusLine(device: ListedDevice, onAccount: AccountDeviceRow?) {
    val primary = MaterialTheme.colorScheme.primary
    val note = if (device.paused) {
        null
    } else {
        // The sharing owner's failure/reach wins over the account row's.
        val failure = device.owner?.failure ?: onAccount?.failure
        val reach = device.owner?.reach ?: onAccount?.reach
        // The closed verdict decides only whether the note names the device: closedName is the
        // device name when closed is true, otherwise null.
        val closed = IosAway.closed(device.form, device.presence, failure)
        // Connected is true only for DevicePresence.Connected; every other presence passes false.
        rowReachNote(
            reach,
            failure,
            connected = device.presence == DevicePresence.Connected,
            closedIos = if (closed) device.name else null,
        )
    }
    // A null status, or a status without a label, leaves the status text null; otherwise the label
    // resource is resolved to its string here.
    DeviceStatusLine(
        presence = device.presence,
        connection = device.connection,
        battery = device.battery,
        text = device.status?.label?.let { stringResource(it) },
        textColor = primary,
        note = note,
    )
}

/*
 * Renders the Mac settings device list as one Compose column. It shows a header counting linked
 * and shared devices, a row per linked device, a row per unlinked shared device, this Mac's row,
 * and an optional section of account-only devices. No click is handled here: each row turns taps
 * into MacSettingsEvent, MacDeviceSharingEvent or AccountEvent values for the caller's callbacks.
 * Selection therefore lives with the caller, in the selected id and in deviceSharing.selected.
 * Which devices land in the last section depends on rows, owners and account together.
 */
/**
 * The device list: linked devices and shared devices, this Mac, plus the
 * other devices on the account that are not listed here.
 */
@Composable
private fun DeviceList(
    rows: List<ListedDevice>,
    unlinked: List<SharedDeviceState>,
    account: AccountUiState?,
    onAccountEvent: (AccountEvent) -> Unit,
    accountRows: Map<String, AccountDeviceRow>,
    fileDrop: (String) -> Modifier,
    selected: String?,
    onEvent: (MacSettingsEvent) -> Unit,
    now: Long,
    deviceSharing: MacDeviceSharing,
    onSharing: (MacDeviceSharingEvent) -> Unit,
    owners: Map<String, Any?>,
) {
    Column(Modifier.padding(vertical = LinkTheme.spacing.s2)) {
        // The count is rows.size + unlinked.size, so 3 linked and 2 shared gives 5; this Mac and
        // account-only devices are not counted.
        SectionTitle(
            pluralStringResource(Res.plurals.account_devices_summary, rows.size + unlinked.size, rows.size + unlinked.size),
            contentPadding = PaddingValues(horizontal = LinkTheme.spacing.s5, vertical = LinkTheme.spacing.s2),
        )

        // key(device.id) ties each row's composition state to its id, so the state follows the
        // device when the list reorders.
        rows.forEach { device ->
            key(device.id) {
                // Null when a linked device has no account entry, and deviceListTrailing receives
                // that null as is.
                val onAccount = accountRows[device.id]
                DeviceListItem(
                    device.name,
                    icon = { DeviceListTile(device) },
                    modifier = fileDrop(device.id)
                        .selectedRow(device.id == selected)
                        .testTag("e2e:mac.devices.row"),
                    status = { DeviceListStatusLine(device, onAccount) },
                    onClick = { onEvent(MacSettingsEvent.OpenDevice(device.id)) },
                    trailing = if (device.paused) {
                        { ProBadge() }
                    } else if (onAccount?.kind == AccountDeviceKind.Mac) {
                        // A linked Mac offers its screen, files and terminal as an account-only Mac does.
                        {
                            Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1)) {
                                MacRowActions(
                                    onAccount,
                                    onRemote = { onEvent(MacSettingsEvent.RemoteMac(device.id)) },
                                    onBrowse = { onEvent(MacSettingsEvent.BrowseMac(device.id)) },
                                    onTerminal = { onEvent(MacSettingsEvent.TerminalOnMac(device.id)) },
                                )
                            }
                        }
                    } else {
                        // Unpaused devices get no badge content at all, not an empty badge.
                        null
                    },
                )
            }
        }

        // Shared devices are keyed and selected by fingerprint, compared with
        // deviceSharing.selected, which is separate from the linked-device selection.
        unlinked.forEach { tv ->
            key(tv.fingerprint) {
                SharedDeviceRow(
                    tv,
                    now,
                    tv.fingerprint == deviceSharing.selected,
                    { onSharing(MacDeviceSharingEvent.Select(tv.fingerprint)) },
                )
            }
        }
        RowDivider()
        // Always shown, even when account is null.
        ThisMacRow(account, onAccountEvent)

        // Account devices that are not this Mac, not listed above and not in owners.
        val listed = rows.mapTo(LinkedHashSet()) { it.id }
        // A null account gives an empty list. For example, with account devices A (this device), B
        // (listed), C (a key in owners) and D, the result is [D]. Owners are checked by key only,
        // and their values are ignored.
        val elsewhere = (account?.devices ?: emptyList()).filter {
            it.state != AccountDeviceStatus.ThisDevice && it.id !in listed && it.id !in owners
        }
        // A null account fails this check, so signed-out users never see the section even if
        // devices exist.
        if (account?.signedIn == true && elsewhere.isNotEmpty()) {
            RowDivider()
            SectionTitle(
                stringResource(Res.string.devices_also_on_account, elsewhere.size),
                contentPadding = PaddingValues(horizontal = LinkTheme.spacing.s5, vertical = LinkTheme.spacing.s2),
            )
            elsewhere.forEach { device ->
                key(device.id) {
                    // Browse, remote and terminal actions are emitted as MacSettingsEvent values
                    // carrying the account device id.
                    AccountOnlyRow(
                        device,
                        now,
                        onAccountEvent,
                        onBrowse = { onEvent(MacSettingsEvent.BrowseMac(device.id)) },
                        onRemote = { onEvent(MacSettingsEvent.RemoteMac(device.id)) },
                        onTerminal = { onEvent(MacSettingsEvent.TerminalOnMac(device.id)) },
                    )
                }
            }
        }
    }
}

/*
 * Private building blocks for the Mac devices section of settings: this Mac's status, name editor
 * and naming button, and the tile and status line of each account device. The naming pieces share
 * two states owned by the caller: `draft` holds the edited text and `editing` says whether the
 * editor is open. The Rename button opens the editor by setting `editing`, the name row writes
 * keystrokes into `draft`, and the save step sends the draft as an account event and closes the
 * editor.
 */
/**
 * Sends the draft as this device's name and closes the editor. The saving indicator only
 * starts when the draft is non-blank and differs from the current name.
 */
private fun saveThisMacName(
	name: String,
	saving: PendingAction,
	onAccountEvent: (AccountEvent) -> Unit,
	draft: MutableState<String>,
	editing: MutableState<Boolean>,
) {
	if (draft.value.isNotBlank() && draft.value != name) saving.start()
	// The event is sent even for a blank or unchanged draft; the check above only decides whether
	// the saving indicator starts.
	onAccountEvent(AccountEvent.NameThisDevice(draft.value))
	// Closing the editor runs after the event, whatever its outcome.
	editing.value = false
}

/** Stores an edited device name, cut to at most 40 characters. */
private fun updateDraft(draft: MutableState<String>, text: String) {
	// Longer input is cut rather than rejected, so pasting 45 characters keeps the first 40.
	draft.value = text.take(40)
}

/** The standing line of this Mac; the plain standing when the device has no name yet. */
@Composable
private fun ThisMacStatus(name: String, standing: String) {
	ThisDeviceStatus(
		text = if (name.isEmpty()) standing else stringResource(Res.string.devices_this_mac_standing, standing),
	)
}

/**
 * Trailing button of this Mac's row: "Save" while naming, otherwise "Rename" for a signed-in
 * account, shown busy while a save is pending. Nothing otherwise.
 */
@Composable
private fun ThisMacNamingButton(
	naming: Boolean,
	save: () -> Unit,
	small: Dp,
	signedIn: Boolean,
	saving: PendingAction,
	editing: MutableState<Boolean>,
) {
	if (naming) {
		// The Save button uses the same `save` callback that the name field passes as `onSave`, so
		// both paths end in `saveThisMacName`.
		PillButton(
			text = stringResource(Res.string.action_save),
			onClick = save,
			style = PillStyle.Tonal,
			height = small,
		)
	} else if (signedIn) {
		// The click only sets `editing`; whether the editor appears depends on what the caller
		// passes as `naming`.
		PillButton(
			text = stringResource(Res.string.action_rename),
			onClick = remember { { editing.value = true } },
			style = PillStyle.Quiet,
			height = small,
			busy = saving.active,
		)
	}
}

/** The name editor of this Mac's row with a hint below it. */
@Composable
private fun ColumnScope.ThisMacNameRow(name: String, draft: MutableState<String>, save: () -> Unit) {
	DeviceNameField(
		value = draft.value,
		placeholder = name,
		onValueChange = { updateDraft(draft, it) },
		onSave = save,
	)
	Text(
		text = stringResource(Res.string.devices_name_this_mac),
		color = LinkTheme.colors.text2,
		style = MaterialTheme.typography.bodyMedium,
	)
}

/** Tile of an account device: the icon of its form, else the icon of its kind. */
@Composable
private fun AccountDeviceTile(device: AccountDeviceRow) {
	// When `form` is null the kind's icon is used; a paused device's tile is drawn lifted.
	DeviceTile(painterResource(device.form?.icon ?: device.kind.icon), paused = device.paused)
}

/**
 * Status line of an account device: its presence and connection, plus a reach note unless the
 * device is paused. The note carries the device name when an iOS device is closed.
 */
@Composable
private fun AccountDeviceStatus(device: AccountDeviceRow, now: Long) {
	// Presence is computed once from the current time and internet state, so the status line and
	// the iOS-closed check below both use the same value.
	val presence = device.presence(now, rememberInternet())
	DeviceStatusLine(
		presence = presence,
		connection = device.connection,
		note = when {
			// Paused devices get no note, so their reach and failure are not shown.
			device.paused -> null
			else -> rowReachNote(
				forecast = device.reach,
				failure = device.failure,
				connected = device.state == AccountDeviceStatus.Connected,
				closedIos = if (IosAway.closed(device.form, presence, device.failure)) device.name else null,
			)
		},
	)
}

/*
 * Composables for one account device row, whose action area switches on a shared editing flag.
 * While the flag is false, the row shows Mac feature actions and a rename pill, and the rename
 * pill sets the flag to true. While the flag is true, the row shows save and cancel pills, and
 * cancel sets it back to false. The rename field reads and writes a separate draft state and is
 * given the same save callback as the Save pill. Small helpers render a plain text label and wrap
 * it in a tooltip.
 */
@Composable
private fun RowScope.accountOnlyRowActions(
    editing: MutableState<Boolean>,
    small: Dp,
    save: () -> Unit,
    device: AccountDeviceRow,
    onRemote: () -> Unit,
    onBrowse: () -> Unit,
    onTerminal: () -> Unit,
) {
    // While editing, only Save and Cancel are shown, so the Mac actions and the rename pill are
    // hidden until editing ends.
    if (editing.value) {
        PillButton(
            stringResource(Res.string.action_save),
            save,
            style = PillStyle.Tonal,
            height = small,
        )
        // Cancel only clears the editing flag; it does not call save or touch the draft.
        PillButton(
            stringResource(Res.string.action_cancel),
            { editing.value = false },
            style = PillStyle.Quiet,
            height = small,
        )
    } else {
        // The Mac check below excludes paused devices, so a paused Mac shows the badge and the
        // rename pill but no Mac actions.
        if (device.paused) ProBadge()
        MacRowActions(device, onRemote, onBrowse, onTerminal)
        // Rename appears for every device kind, paused or not, whenever the row is not in editing
        // mode.
        val rename = stringResource(Res.string.action_rename)
        PillButton(
            rename,
            { editing.value = true },
            style = PillStyle.Quiet,
            height = small,
        )
    }
}

/** The actions of a Mac's row: its remote screen, its files and its terminal. */
@Composable
private fun MacRowActions(
    device: AccountDeviceRow,
    onRemote: () -> Unit,
    onBrowse: () -> Unit,
    onTerminal: () -> Unit,
) {
    // A Mac offers remote screen, file browsing and terminal, each only when it reports the
    // feature ready; the Pro lock is layered on top.
    if (device.kind == AccountDeviceKind.Mac && !device.paused) {
        // Each action depends only on its own ready entry; for example, a Mac whose ready set
        // holds just Terminal shows one terminal action plus rename.
        if (FeatureId.RemoteScreen in device.ready) {
            MacRowAction(
                DesignRes.drawable.ic_remote,
                stringResource(Res.string.remote_screen),
                "e2e:mac.remoteMac",
                lacks(Capability.Remote),
                onRemote,
            )
        }
        if (FeatureId.BrowseFiles in device.ready) {
            MacRowAction(
                DesignRes.drawable.ic_folder,
                stringResource(Res.string.browse_files_title),
                "e2e:mac.browseMac",
                lacks(Capability.BrowseFiles),
                onBrowse,
            )
        }
        if (FeatureId.Terminal in device.ready) {
            MacRowAction(
                DesignRes.drawable.ic_terminal,
                stringResource(Res.string.terminal_title),
                "e2e:mac.terminalMac",
                lacks(Capability.Terminal),
                onTerminal,
            )
        }
    }
}

@Composable
private fun ColumnScope.accountOnlyRowRename(
    save: () -> Unit,
    device: AccountDeviceRow,
    draft: MutableState<String>,
) {
    // The field receives the same save callback as the Save pill, so both ways of saving call the
    // same code.
    DeviceNameField(
        value = draft.value,
        placeholder = device.name,
        onValueChange = { draft.value = it },
        onSave = save,
    )
}

@Composable
private fun macRowActionLabel(text: String) {
    Text(text)
}

/**
 * The TooltipScope receiver limits this helper to callers inside a tooltip scope.
 */
@Composable
private fun TooltipScope.macRowActionTooltip(label: String) {
    PlainTooltip { macRowActionLabel(label) }
}

/*
 * Builds the parts of a settings row for a shared device: a tonal action button with an optional
 * Pro star, a tile with the device form icon and owner initials, a status line, and an entry for a
 * "more" menu. The status line comes from SharedDeviceState. The menu's open flag lives in a
 * MutableState that the caller owns and passes in, and the helpers read and write it through
 * property delegation.
 */
/**
 * The label is also the button's content description, and the tag lets tests find each action.
 */
@Composable
private fun RowActionContent(
    icon: DrawableResource,
    label: String,
    onClick: () -> Unit,
    tag: String,
    badged: Boolean
) {
    // A Pro-only action carries the star badge at the bottom-end corner of the button.
    Box(contentAlignment = Alignment.TopStart) {
        IconPillButton(
            painter = painterResource(icon),
            contentDescription = label,
            onClick = onClick,
            modifier = Modifier.testTag(tag),
            style = PillStyle.Tonal,
            size = LinkTheme.density.smallControl
        )
        // Aligning the star to BottomEnd overrides the Box's TopStart default, so the star
        // overlaps the button's corner.
        if (badged) ProBadge(Modifier.align(Alignment.BottomEnd), compact = true)
    }
}

@Composable
private fun SharedDeviceRowTile(tv: SharedDeviceState) {
    OwnedTile(
        icon = icon(DeviceKind.Device, tv.form),
        owner = tileOwner(tv),
    )
}

@Composable
private fun SharedDeviceRowStatus(tv: SharedDeviceState, now: Long) {
    // With vitalsAt null, presence depends only on the connected flag and the caller's current
    // time.
    val presence = DevicePresence.of(tv.connected, tv.seen, now)
    val pausedText = stringResource(Res.string.sharing_guest_paused)
    // Paused text and reach note never appear together: a paused share shows only the pause label,
    // otherwise the reach note comes from reach, failure and connected.
    DeviceStatusLine(
        presence,
        connection = tv.connection,
        text = if (tv.paused) pausedText else null,
        note = if (tv.paused) null else rowReachNote(
            tv.reach, tv.failure, connected = tv.connected
        )
    )
}

private fun isMoreMenuOpen(openDelegate: MutableState<Boolean>): Boolean {
    var open by openDelegate
    return open
}

/**
 * Writing through the delegate updates the shared state, so Compose recomposes anything that reads
 * it.
 */
private fun setMoreMenuOpen(openDelegate: MutableState<Boolean>, value: Boolean) {
    var open by openDelegate
    open = value
}

@Composable
private fun ColumnScope.MoreMenuItem(onJoin: () -> Unit, openDelegate: MutableState<Boolean>) {
    // The label is hard-coded rather than a string resource, and tapping it sets the menu flag to
    // false before onJoin runs.
    DropdownMenuItem(
        text = { Text("Join this link to a device") },
        onClick = {
            setMoreMenuOpen(openDelegate, false)
            onJoin()
        }
    )
}

/**
 * A device's name being typed: [value] so far, [placeholder] while empty; Done on the keyboard
 * calls [onSave]. With [focus] the field takes the focus as it appears.
 */
@Composable
fun DeviceNameField(
    value: String,
    placeholder: String?,
    onValueChange: (String) -> Unit,
    onSave: () -> Unit,
    focus: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val focusRequester = remember { FocusRequester() }
    TonalTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().focusRequester(focusRequester).testTag("e2e:device.name"),
        placeholder = placeholder,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onSave() }),
    )
    if (focus) LaunchedEffect(Unit) { focusRequester.requestFocus() }
}
