/*
 * Renders an Android device's actions as round tiles, either in one row or wrapped into rows that
 * fit the available width. Both layouts use one list of tile lambdas built from the device's
 * actions minus Share. Each tile gets a label, an icon, an enabled flag and a click that sends the
 * action itself to onEvent as the event. Labels change with the device's power, form and ring
 * state, and tiles other than About are disabled while the device is paused.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.components.getIcon
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_info
import now.getlinked.designsystem.resources.ic_music
import now.getlinked.designsystem.resources.ic_power
import now.getlinked.designsystem.resources.ic_remote
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.DeviceForm
import now.getlinked.tvremote.ui.label
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_action_show_screen_device
import now.getlinked.ui.resources.find_asking_device
import now.getlinked.ui.resources.find_found_device
import now.getlinked.ui.resources.find_ringing_device
import now.getlinked.ui.resources.find_stop
import now.getlinked.ui.resources.find_too_many
import now.getlinked.ui.resources.find_unreached_device
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource

// Lays out the round action tiles of an Android device, in one row or wrapped to the available width
@Composable
fun AndroidDeviceActions(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit, modifier: Modifier = Modifier, oneRow: Boolean = false, roomy: Boolean = false) {
    // Returning here keeps the wrapped branch from ever seeing zero tiles, where coerceIn(1, 0)
    // would throw an IllegalArgumentException.
    if (device.getRoundActions().isEmpty()) return
    BoxWithConstraints(modifier.fillMaxWidth()) {
        if (oneRow) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(if (roomy) 8.dp else 6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ActionButtons(device, onEvent)
            }
        } else {
            val tiles = actionTiles(device, onEvent)
            // Dividing Dp by Dp gives a Float, so at 300.dp wide and not roomy, 300 / 66 is about
            // 4.5, which truncates to 4 tiles per row. The clamp keeps at least one tile per row
            // on very narrow widths and never more than the tile count.
            val perRow = (maxWidth / if (roomy) 92.dp else 66.dp).toInt().coerceIn(1, tiles.size)
            Column(verticalArrangement = Arrangement.spacedBy(if (roomy) 12.dp else 10.dp)) {
                // With 7 tiles and 4 per row, chunked gives rows of 4 and 3. Since every tile
                // carries a weight, the shorter last row's tiles stretch to share the full width.
                tiles.chunked(perRow).forEach { row ->
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(if (roomy) 8.dp else 6.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each tile is invoked inside this Row's RowScope, so its weight modifier
                        // applies to this row.
                        row.forEach { it() }
                    }
                }
            }
        }
    }
}
// Every action except Share is shown as a round tile
private fun AndroidDeviceUiState.getRoundActions(): List<AndroidAction> = actions - AndroidAction.Share
@Composable
private fun RowScope.ActionButtons(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit) {
    actionTiles(device, onEvent).forEach { it() }
}
/**
 * Tiles are lambdas with a RowScope receiver because Modifier.weight exists only inside a
 * RowScope. Building them first lets the wrapped layout count and chunk them before any are
 * composed.
 */
private fun actionTiles(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit): List<@Composable RowScope.() -> Unit> = device.getRoundActions().map { action ->
    { ActionShape(action = action, enabled = device.ready(action), label = label(device, action), icon = action.getIcon(), onClick = { onEvent(action) }, modifier = Modifier.weight(1.5f).height(48.dp)) }
}
@Composable
private fun label(device: AndroidDeviceUiState, action: AndroidAction): String = when {
    // The Power tile's label follows the device's current power state.
    action == AndroidAction.Power -> label(device.power)
    // Devices other than TVs get their own Show screen label
    action == AndroidAction.ShowScreen && device.kind != DeviceForm.Tv ->
        stringResource(Res.string.android_action_show_screen_device)
    // While a ring is active, the Ring tile reads as a stop button, but its click still sends
    // Ring.
    action == AndroidAction.Ring && device.ring.active -> stringResource(Res.string.find_stop)
    else -> stringResource(action.label)
}
@Composable
private fun ringLine(device: AndroidDeviceUiState): String? = when (device.ring) {
    RingState.Idle -> null
    is RingState.Waiting -> stringResource(Res.string.find_asking_device, device.name)
    is RingState.Ringing -> stringResource(Res.string.find_ringing_device, device.name)
    RingState.Found -> stringResource(Res.string.find_found_device, device.name)
    RingState.Unreached -> stringResource(Res.string.find_unreached_device, device.name)
    RingState.TooMany -> stringResource(Res.string.find_too_many)
}
/**
 * A paused device keeps only About enabled.
 */
private fun AndroidDeviceUiState.ready(action: AndroidAction): Boolean = action == AndroidAction.About || !paused
/**
 * Power, Remote, About and Media have fixed icons, and every other action uses its feature's icon.
 */
private fun AndroidAction.getIcon(): DrawableResource = when (this) {
    AndroidAction.Power -> DesignRes.drawable.ic_power
    AndroidAction.Remote -> DesignRes.drawable.ic_remote
    AndroidAction.About -> DesignRes.drawable.ic_info
    AndroidAction.Media -> DesignRes.drawable.ic_music
    else -> feature.getIcon()
}
