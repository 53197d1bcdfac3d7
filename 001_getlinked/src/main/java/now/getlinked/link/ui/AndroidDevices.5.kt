/*
 * Draws the action grid on an Android device screen. ActionTiles builds the tile list from the
 * device's actions and adds a null slot when the device has an owner. DeviceTileGrid then calls
 * back for each index to draw either an ActionTile or a LeaveTile. Each tile turns device state
 * into a title, a body line and a supporting icon, and sends user intent through onEvent instead
 * of changing state itself. LeaveTile keeps local asking state, so the leave event is sent only
 * after the confirmation dialog is accepted.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import now.getlinked.account.ui.RemoveDialog
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.loadingRing
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.components.rememberSnackbars
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.DeviceForm
import now.getlinked.store.ui.lacks
import now.getlinked.tvremote.ui.TvPowerState
import now.getlinked.tvremote.ui.label
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_device_show_screen_body_device
import now.getlinked.ui.resources.sharing_guest_leave_confirm
import now.getlinked.ui.resources.sharing_guest_leave_confirm_body
import now.getlinked.ui.resources.sharing_guest_leave_confirm_title
import now.getlinked.ui.resources.sharing_guest_leave_tile
import now.getlinked.ui.resources.sharing_guest_not_shared
import org.jetbrains.compose.resources.stringResource

/** The tile that leaves a shared device, behind a confirmation. */
@Composable
private fun LeaveTile(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier,
) {
    val spacing = LinkTheme.spacing
    // Set to true only by a press while no leave is pending; confirm and dismiss both set it back
    // to false.
    var asking by remember { mutableStateOf(false) }
    // Keyed on the device id. Its active flag drives the loading ring, swaps the label for a
    // spinner, and stops the dialog from reopening.
    val leaving = rememberPendingAction(device.id)
    val label = stringResource(Res.string.sharing_guest_leave_tile)
    val shape = LinkTheme.shapes.featureTile
    Surface(
        modifier = modifier
            .loadingRing(leaving.active, shape)
            .clip(shape)
            .pressable(label = label, role = Role.Button, onClick = { if (!leaving.active) asking = true })
            .testTag("e2e:sharing.leave"),
        shape = shape,
        color = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(spacing.md)) {
            if (leaving.active) {
                CircularProgressIndicator()
            } else {
                Text(label, style = MaterialTheme.typography.titleSmall)
            }
        }
    }

    // The dialog is composed after the Surface, so it shows only while asking is true.
    if (asking) {
        RemoveDialog(
            title = stringResource(Res.string.sharing_guest_leave_confirm_title, device.name),
            body = stringResource(Res.string.sharing_guest_leave_confirm_body, device.owner?.firstName.orEmpty()),
            onConfirm = remember(leaving, onEvent, device) {
                {
                    // The event is sent inside leaving.run so the pending state covers it. The
                    // dialog closes at once instead of waiting.
                    leaving.run { onEvent(AndroidDeviceEvent.LeaveSharing(device.id)) }
                    asking = false
                }
            },
            onDismiss = remember { { asking = false } },
            confirm = stringResource(Res.string.sharing_guest_leave_confirm),
        )
    }
}

/** The action grid; a device shared with us gets a leave tile in the last position. */
@Composable
private fun ActionTiles(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit) {
    // A null entry stands for the leave tile.
    val tiles: List<AndroidAction?> = if (device.owner != null) device.actions + null else device.actions
    // For example, three actions on an owned device give a count of 4, and index 3 draws the leave
    // tile.
    DeviceTileGrid(
        count = tiles.size,
    ) { index: Int, tile: Modifier ->
        val action = tiles[index]
        if (action == null) {
            LeaveTile(device = device, onEvent = onEvent, modifier = tile)
        } else {
            ActionTile(
                device = device,
                action = action,
                onEvent = onEvent,
                modifier = tile,
            )
        }
    }
}

/**
 * Draws one action tile. Its body text, enabled flag, loading ring and supporting icon come from
 * the device state and from whether the action is locked or needs a capability.
 */
@Composable
private fun ActionTile(
    device: AndroidDeviceUiState,
    action: AndroidAction,
    onEvent: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier,
) {
    // A locked action shows the not-shared text, gets no ring line and never starts stopRing on
    // click.
    val locked = action in device.locked
    val ring = ringLine(device).takeIf { action == AndroidAction.Ring && !locked }
    // The first matching branch wins. Locked beats the ring line. The power label is used only
    // when the power state is known. ShowScreen uses the device text only for non-TV forms.
    // Anything else falls back to the action's own body resource.
    val body = when {
        locked -> stringResource(Res.string.sharing_guest_not_shared)
        ring != null -> ring
        action == AndroidAction.Power && device.power != TvPowerState.Unknown -> device.power.label()
        action == AndroidAction.Media -> device.playing.line()
        action == AndroidAction.ShowScreen && device.kind != DeviceForm.Tv -> stringResource(
            Res.string.android_device_show_screen_body_device,
        )
        else -> stringResource(action.body)
    }
    // The result is false when the action has no capability, because the null-safe call gives null
    // and null is not equal to true.
    val pro = action.capability?.let { lacks(it) } == true
    val snackbars = rememberSnackbars()
    // Keyed on the snackbar state and the ring state. It is started on a Ring click only while the
    // ring is not already active.
    val stopRing = rememberPendingAction(snackbars.showing, device.ring)
    // Built during composition; onClick calls it after the optional stopRing.start.
    val run = act(device, action, onEvent)
    DeviceTile(
        feature = action.feature,
        title = label(device, action),
        body = body,
        // A paused device keeps only About enabled.
        enabled = !device.paused || action == AndroidAction.About,
        onClick = {
            if (action == AndroidAction.Ring && !locked && !device.ring.active) stopRing.start()
            run()
        },
        modifier = modifier.testTag("e2e:androidDevice.${action.name.lowercase()}"),
        icon = action.icon,
        loadingRing = action == AndroidAction.Ring && (stopRing.active || device.ring is RingState.Waiting),
        supporting = when {
            // A locked icon takes priority over the pro icon.
            locked -> { { ActionTileLockedIcon(action) } }
            pro -> {
                { ActionTileProIcon(action) }
            }

            else -> {
                // Neither case applies, so the tile has no supporting content.
                null
            }
        },
    )
}
