/*
 * Compose helpers for a Google Home device page, showing one GoogleHomeUiState either as a modal
 * sheet or as an alert dialog. In both, the Done action calls the same onDismiss. Device lists
 * become SegmentedListScope items, one googleHomeDeviceItem per device, and the switch rows report
 * the new Boolean through an onShow callback. The no-op functions match the callback shapes so a
 * caller can discard visibility changes or store requests.
 */
package now.getlinked.googlehome.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.InlineSwitch
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.link.ui.DeviceTile
import now.getlinked.link.ui.TileOwner
import now.getlinked.store.ui.StoreRequest
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.google_home_device_show
import now.getlinked.ui.resources.google_home_done
import now.getlinked.ui.resources.sharing_shared_by_full
import org.jetbrains.compose.resources.stringResource

@Composable
private fun googleHomeSheetContent(
    state: GoogleHomeUiState,
    onDismiss: () -> Unit,
    onShow: (String, Boolean) -> Unit,
) {
    ModalSheet(onDismiss = onDismiss) {
        // onDismiss doubles as onDone, so tapping Done and dismissing the sheet both close the
        // page the same way.
        GoogleHomeSheetBody(state, onDone = onDismiss, onShow)
    }
}

/**
 * Discards the change; the signature matches onShow's (String, Boolean) -> Unit.
 */
private fun ignoreSheetShow(name: String, shown: Boolean) {}

/**
 * Dismisses this page before passing [asked] on to the store.
 */
private fun closeThenStore(onDismiss: () -> Unit, store: (StoreRequest) -> Unit, asked: StoreRequest) {
    onDismiss()
    store(asked)
}

private fun ignoreBodyShow(name: String, shown: Boolean) {}

private fun ignoreDialogShow(name: String, shown: Boolean) {}

@Composable
private fun googleHomeDialogContent(
    onDismiss: () -> Unit,
    state: GoogleHomeUiState,
    onShow: (String, Boolean) -> Unit,
) {
    // An outside tap and the Done button both route to onDismiss. The content is scrolled
    // vertically so a long device list can be scrolled inside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            PillButton(
                text = stringResource(Res.string.google_home_done),
                onClick = onDismiss,
                style = PillStyle.Primary,
                modifier = Modifier.testTag("e2e:googleHome.done"),
            )
        },
        text = {
            GoogleHomeContent(
                state = state,
                modifier = Modifier.verticalScroll(rememberScrollState()),
                onShow = onShow,
            )
        },
        shape = LinkTheme.shapes.card,
        containerColor = LinkTheme.colors.well,
    )
}

/**
 * Discards the request; the signature matches the store callback.
 */
private fun ignoreRequest(request: StoreRequest) {}

@Composable
private fun sharedByLine(owner: String) {
    Text(
        text = stringResource(Res.string.sharing_shared_by_full, owner),
        style = MaterialTheme.typography.bodySmall,
        color = LinkTheme.colors.text2,
        maxLines = 1,
    )
}

@Composable
private fun deviceTile(icon: Painter, owner: String?, device: GoogleHomeDevice) {
    // A null owner gives a tile without a TileOwner. Otherwise the owner name is paired with
    // device.ownerPhoto.
    DeviceTile(icon, owner = owner?.let { TileOwner(device.ownerPhoto, it) })
}

@Composable
private fun RowScope.deviceSwitchRow(locked: Boolean, device: GoogleHomeDevice, onShow: (Boolean) -> Unit) {
    // When locked, the badge appears and the switch is disabled, but it still reflects
    // device.shown.
    if (locked) ProBadge()
    InlineSwitch(
        checked = device.shown,
        onCheckedChange = onShow,
        enabled = !locked,
        contentDescription = stringResource(Res.string.google_home_device_show, device.name),
        modifier = Modifier.testTag(GoogleHomeTags.switch(device.id)),
    )
}

@Composable
private fun RowScope.cameraSwitchRow(
    needsPro: Boolean,
    device: GoogleHomeDevice,
    onShow: (Boolean) -> Unit,
    name: String,
) {
    // The badge depends only on needsPro, while the enabled state depends only on
    // device.available. For example, shown=true with available=false gives a switch that is
    // unchecked and disabled. The accessibility label uses the name argument, not device.name.
    if (needsPro) ProBadge(modifier = Modifier.testTag("e2e:googleHome.cameraPro"))
    InlineSwitch(
        checked = device.shown && device.available,
        onCheckedChange = onShow,
        enabled = device.available,
        contentDescription = stringResource(Res.string.google_home_device_show, name),
        modifier = Modifier.testTag(GoogleHomeTags.switch(device.id)),
    )
}
