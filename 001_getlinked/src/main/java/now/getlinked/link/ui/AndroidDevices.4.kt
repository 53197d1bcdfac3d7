/*
 * Builds the page for one Android device and decides what pressing each of its actions does. act
 * picks a handler for each press. A locked action falls back to About or to a no-op, and a Ring
 * press on a ringing device sends StopRing. Any other action sends an Act event, wrapped by gated
 * with a paywall lead. AndroidDevicePage passes the device state into DevicePageScaffold, sharing
 * one retry handle between the accessory, the content and the working flag.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.link.application.UseState
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.PaywallLead
import now.getlinked.tvremote.ui.DeviceShareEntry

/**
 * What pressing [action] on [device] does, behind whatever paywall gate the action needs.
 */
@Composable
private fun act(
    device: AndroidDeviceUiState,
    action: AndroidAction,
    onEvent: (AndroidDeviceEvent) -> Unit,
): () -> Unit {
    // A locked action opens the device's About instead, or does nothing when it has none.
    if (device.locked.contains(action)) return if (AndroidAction.About in device.actions) {
        // Keyed on onEvent and device, so the lambda is rebuilt whenever either changes and always
        // sends the current device's id.
        remember(onEvent, device) {
            { onEvent(AndroidDeviceEvent.Act(device.id, AndroidAction.About)) }
        }
    } else {
        // Keeps one empty lambda across recompositions, so a locked action without About still
        // gets a stable handler that does nothing.
        remember {}
    }
    // While the device is ringing, the press stops it.
    if (action == AndroidAction.Ring && device.ring.active) {
        // This check comes before any gating, so stopping a ring is never put behind a paywall,
        // even when Ring itself has a capability.
        return remember(onEvent, device) {
            { onEvent(AndroidDeviceEvent.StopRing(device.id)) }
        }
    }

    // Also keyed on action, because one device yields a separate handler per action; run is the
    // ungated press that every branch below wraps or returns.
    val run = remember(onEvent, device, action) {
        { onEvent(AndroidDeviceEvent.Act(device.id, action)) }
    }
    // An action with no capability returns run as is, so it is never gated.
    return when (action) {
        // Sharing a device has its own paywall lead.
        AndroidAction.Share -> gated(PaywallLead.ShareDevices, run)

        // So does viewing the screen.
        AndroidAction.ShowScreen -> gated(PaywallLead.ShowScreen, run)

        // Everything else is gated by its capability, if it has one.
        else -> action.capability?.let { capability ->
            gated(capability, includedLead(capabilityName(capability)), run)
        } ?: run
    }
}

/**
 * The page for one Android device.
 *
 * @param share The device's share entry, or `null` when there is none.
 * @param onGetPro Called from the page's upgrade prompts.
 * @param onRemove Removes the device, or `null` when it cannot be removed.
 */
@Composable
fun AndroidDevicePage(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    share: DeviceShareEntry? = null,
    onGetPro: () -> Unit = remember {{}},
    onRemove: (() -> Unit)? = null,
) {
    // Computed once here and handed to the accessory, the content and the working flag, so all
    // three read the same retry state.
    val retry = rememberRetryHandover(device.stage)

    DevicePageScaffold(
        id = device.id,
        name = device.name,
        art = { artModifier -> AndroidDeviceArt(device, artModifier) },
        back = onBack,
        // A paused device shows no presence.
        presence = device.presence(rememberNow(), rememberInternet()).takeUnless { device.paused },
        modifier = modifier,

        badge = when {
            // Checked first, so a device that is both paused and signed out shows the paused
            // badge.
            device.paused -> PAUSED_ACROSS_ALL_SCREENS

            device.signedOut -> NOT_ON_PHONE
            else -> null
        },
        testTag = "e2e:device.status",
        owner = device.owner,

        paused = device.paused,
        status = DeviceVitals(
            battery = device.battery,
            network = device.network,
            liveUpdate = device.liveUpdate,
            connected = device.connected,
            // The last-seen time only matters once the device is signed out.
            signedOutAt = device.seen?.atMs?.takeIf { device.signedOut },
        ),

        working = device.stage != null
                || device.use == UseState.Connecting
                || retry.active
                || device.reconnecting,
        accessory = { AndroidDeviceAccessory(device, onEvent, retry, onRemove) },
    ) { AndroidDeviceContent(device, retry, onEvent, share, onRemove, onGetPro, it) }
}
