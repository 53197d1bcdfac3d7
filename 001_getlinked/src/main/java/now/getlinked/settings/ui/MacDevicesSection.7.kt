/*
 * Private building blocks for the Mac devices section of settings: this Mac's status, name editor
 * and naming button, and the tile and status line of each account device. The naming pieces share
 * two states owned by the caller: `draft` holds the edited text and `editing` says whether the
 * editor is open. The Rename button opens the editor by setting `editing`, the name row writes
 * keystrokes into `draft`, and the save step sends the draft as an account event and closes the
 * editor.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountEvent
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PendingAction
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.link.application.rowReachNote
import now.getlinked.link.ui.DeviceStatusLine
import now.getlinked.link.ui.DeviceTile
import now.getlinked.link.ui.ThisDeviceStatus
import now.getlinked.link.ui.icon
import now.getlinked.presence.domain.IosAway
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_rename
import now.getlinked.ui.resources.action_save
import now.getlinked.ui.resources.devices_name_this_mac
import now.getlinked.ui.resources.devices_this_mac_standing
import org.jetbrains.compose.resources.stringResource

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
		statusLine = if (name.isEmpty()) standing else stringResource(Res.string.devices_this_mac_standing, standing),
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
		label = name,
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
	DeviceTile(painterResource(device.form?.icon ?: device.kind.icon), lifted = device.paused)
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
				reach = device.reach,
				failure = device.failure,
				connected = device.state == AccountDeviceStatus.Connected,
				closedName = if (IosAway.closed(device.form, presence, device.failure)) device.name else null,
			)
		},
	)
}
