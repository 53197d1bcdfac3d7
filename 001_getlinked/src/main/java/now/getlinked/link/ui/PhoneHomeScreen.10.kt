/*
 * Builds the home screen's devices section as a segmented list. The current device, home device
 * rows and nearby Android peers go to allDevicesSegmentedList, and each row composable wraps
 * DeviceListItem. Events leave only through callbacks, so no state is held here. peerConnect pairs
 * a pending-action tracker with connect and disconnect callbacks so that a peer's trailing control
 * can show progress and failure.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.connectTimeout
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_devices
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

@Composable
fun AllDevices(
    here: List<AccountDeviceRow>,
    rows: List<HomeDeviceRow>,
    onEvent: (PhoneHomeEvent) -> Unit,
    peers: List<AndroidDeviceUiState>,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    onShareThisDevice: () -> Unit,
    modifier: Modifier,
    onFindNearby: (() -> Unit)? = null,
) {
    // The info slot stays null unless a caller supplies onFindNearby, so the find-nearby entry
    // appears only when there is a handler for it.
    SegmentedList(
        modifier = modifier,
        title = stringResource(Res.string.home_devices),
        info = onFindNearby?.let { { AllDevicesFindNearby(it) } },
    ) {
        // The argument order differs from this function's parameters: onShareThisDevice is passed
        // third, before onEvent.
        allDevicesSegmentedList(here, rows, onShareThisDevice, onEvent, peers, onAndroidDevice)
    }
}

/**
 * "This device" row, with an optional share action on the right.
 */
@Composable
private fun ThisDeviceRow(device: AccountDeviceRow, shape: androidx.compose.ui.graphics.Shape, onShare: (() -> Unit)?) {
    // An icon from the device's form wins. Otherwise Mac devices get ic_mac and every other kind
    // gets the generic ic_device.
    val resource = device.form?.icon
        ?: if (device.kind == AccountDeviceKind.Mac) DesignRes.drawable.ic_mac else DesignRes.drawable.ic_device
    // The status always reads "connected" in the positive color. When onShare is null, the
    // trailing slot is left empty.
    DeviceListItem(
        title = device.name,
        tile = { ThisDeviceRowIcon(painterResource(resource)) },
        modifier = Modifier.testTag("e2e:home.thisDevice"),
        status = { t("connected", color = colors.positive) },
        children = shape,
        trailing = onShare?.let { share -> { ThisDeviceRowShare(share) } },
    )
}

@Composable
private fun HomeDeviceItem(
    shape: Shape,
    id: String,
    name: String,
    modifier: Modifier,
    tile: @Composable () -> Unit,
    connect: DeviceConnect?,
    onOpen: (() -> Unit)?,
    onClick: (() -> Unit)? = null,
    outOfReach: Boolean = false,
    status: @Composable () -> Unit,
) {
    // For example, with onClick null and onOpen set, the row opens on tap and shows the id as its
    // subtitle. With onClick set, the id is hidden.
    DeviceListItem(
        title = name, tile = tile, modifier = modifier, status = status, children = shape,
        // a whole-row primary action wins; otherwise the row opens.
        onClick = onClick ?: onOpen,
        // the id shows only for openable rows without a primary action.
        subtitle = if (onClick == null && onOpen != null) id else null,
        outOfReach = outOfReach,
        trailing = connect?.let { c -> { HomeDeviceItemTrailing(name, c) } },
    )
}

@Composable
private fun peerConnect(id: String, kind: ConnectKind, connected: Boolean, failures: Int, onEvent: (AndroidDeviceEvent) -> Unit, nearby: Boolean = false): DeviceConnect {
    val connecting = rememberPendingAction(connected, failures, timeout = connectTimeout)
    // Both callbacks start the pending action before sending their event. The error flag is set
    // when failures is above zero or the pending action timed out, so a timeout with zero failures
    // still reports an error.
    return DeviceConnect(kind.icon, connected, connecting.active, { connecting.start(); onEvent(AndroidDeviceEvent.Connect(id)) }, { connecting.start(); onEvent(AndroidDeviceEvent.Disconnect(id)) }, failures > 0 || connecting.timedOut, nearby = nearby)
}
