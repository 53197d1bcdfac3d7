/*
 * Builds the settings rows for account devices and for this Mac, along with their icons, status
 * labels and tooltip-wrapped actions. AccountOnlyRow keeps an editing flag and a draft name in
 * local state and passes them to DeviceListItem through helper slots. On save it sends a
 * RenameDevice event upward and leaves edit mode. LocalEditingAccountDevice lets a caller choose
 * which row opens in rename mode. The extension properties map device statuses and device kinds to
 * string and drawable resources.
 */
package now.getlinked.settings.ui

import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.signedIn
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.link.ui.DeviceListItem
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_signed_out
import now.getlinked.ui.resources.device_status_extending
import now.getlinked.ui.resources.device_status_mirroring
import now.getlinked.ui.resources.devices_this_mac_linked
import now.getlinked.ui.resources.remote_controlling

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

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
  var editing by remember { mutableStateOf(startEditing) }
  // The draft name is reset from the device name whenever editing toggles.
  var draft by remember(editing) { mutableStateOf(device.name) }
  // Leaving edit mode also rekeys draft back to device.name. For example, renaming "A" to "B"
  // sends RenameDevice(id, "B"), and if device.name still reads "A", the next edit starts from
  // "A".
  val save: () -> Unit = {
    onAccountEvent(AccountEvent.RenameDevice(device.id, draft))
    editing = false
  }
  val buttonSize = LinkTheme.density.smallControl
  DeviceListItem(
    name = device.name,
    detail = { accountOnlyRowTitle(device) },
    standing = { accountOnlyRowSubtitle(device, now) },
    actions = {
      accountOnlyRowActions(save, buttonSize, device, onRemote, onBrowse, onTerminal, editing, { editing = it }, this)
    },
    editor = if (editing) {
      { accountOnlyRowEditor(device, draft, { draft = it }, save, this) }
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
  tooltip = { macRowActionTooltip(label, this) },
  state = rememberTooltipState(),
  content = { macRowActionContent(icon, label, onClick, tag, pro) },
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
