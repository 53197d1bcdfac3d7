/*
 * Builds the bottom section of an Android device card from its UI state. The composable copies
 * device fields into DeviceFoot arguments and wraps each button in an AndroidDeviceEvent keyed by
 * the device id. Picked connect ways go through onWayPicked. connectWays decides which ways
 * appear, and wayEvent maps a way to an event it sends directly. The previews render the device
 * page from a ringable sample on several screen sizes and ring states.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.ReachFailure
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.lacks
import org.jetbrains.compose.ui.tooling.preview.Preview

/* Current connection state plus the connect, disconnect, cancel actions.
 * [connectTag] and [disconnectTag] are the test tags on the connect and
 * disconnect buttons. */
@Composable
private fun AndroidDeviceFoot(
  device: AndroidDeviceUiState,
  onEvent: (AndroidDeviceEvent) -> Unit,
  connectTag: String,
  disconnectTag: String = "e2e:home.heroDisconnect",
  /* Set while a connect to this device is under way outside its own stage. */
  connecting: Boolean = false,
  /* Removes the device from the connect sheet; only offered for unowned devices. */
  onRemove: (() -> Unit)? = null,
) {
  val kind = ConnectKind.of(device.kind)
  val name = device.name
  val connected = device.connected
  val connection = device.connection
  val direct = device.direct
  val live = device.live
  // Busy when this device has its own stage or when a connect started elsewhere is still running.
  val busy = device.stage != null || connecting
  // Only whether any reach attempts failed matters here: a count of 0 gives false and a count of 3
  // gives true.
  val unreached = device.unreached > 0
  val stage = device.stage
  val reconnecting = device.reconnecting
  val switchingTo = device.switchingTo
  val mending = device.mending
  // Authorized only when the current user does not lack Capability.Away.
  val authorized = !lacks(Capability.Away)
  val signedOut = device.signedOut
  // Sheet removal only for devices without an owner.
  val removeAction = onRemove.takeIf { device.owner == null }
  val ways = device.connectWays()
  val failure = device.failure
  /* The relay way is offered on the foot only when the failure says the relay
   * is not in the plan. */
  val path = failure as? ReachFailure.NoPath
  // This set is narrower than the relay rule in connectWays. With NoRelay.Off, ways still holds
  // UseRelay but this set is empty, and only NotInPlan fills it.
  val relayChoices =
    if (path?.relay == NoRelay.NotInPlan) setOf(ConnectWay.UseRelay)
    else emptySet()
  DeviceFoot(
    kind = kind,
    name = name,
    connected = connected,
    onConnect = { onEvent(AndroidDeviceEvent.Connect(device.id)) },
    onDisconnect = { onEvent(AndroidDeviceEvent.Disconnect(device.id)) },
    connection = connection,
    linked = direct,
    away = live,
    busy = busy,
    unreached = unreached,
    onCancel = { onEvent(AndroidDeviceEvent.CancelConnect(device.id)) },
    stage = stage,
    reconnecting = reconnecting,
    authorized = authorized,
    switchingTo = switchingTo,
    mending = mending,
    signedOut = signedOut,
    onRemove = removeAction,
    ways = ways,
    onWay = { onWayPicked(device, onEvent, it) },
    relaysOffering = relayChoices,
    connectTag = connectTag,
    disconnectTag = disconnectTag,
  )
}

/* Every connect way a device offers, in show order. */
fun AndroidDeviceUiState.connectWays(): List<ConnectWay> =
  buildList {
    // Connect always comes first and Usb always comes last. Ring comes second, only when the
    // device's actions include Ring.
    add(ConnectWay.Connect)
    if (AndroidAction.Ring in actions) add(ConnectWay.Ring)
    /* The relay way shows when the failure reports the relay off or not in the plan. */
    when ((failure as? ReachFailure.NoPath)?.relay) {
      // A failure that is not NoPath gives null here, which falls to the empty branch, so no relay
      // way is added.
      NoRelay.Off, NoRelay.NotInPlan -> add(ConnectWay.UseRelay)
      else -> {}
    }
    add(ConnectWay.Usb)
  }

/* The event a connect way sends directly, or null when it has none. */
fun AndroidDeviceUiState.wayEvent(way: ConnectWay): AndroidDeviceEvent? =
  when (way) {
    // Connect and Usb map to null, so they send no direct event.
    ConnectWay.Ring -> AndroidDeviceEvent.Act(id, AndroidAction.Ring)
    ConnectWay.UseRelay -> AndroidDeviceEvent.TurnOnRelay(id)
    else -> null
  }


/* --- Ring on the device page previews --- */

@Composable
private fun RingPagePreview(screen: PreviewScreen, ring: RingState = RingState.Idle) =
  PagePreviewOn(screen, AndroidDeviceSamples.ringableFold.copy(ring = ring))

/**
 * Uses the default RingState.Idle on the fold cover screen.
 */
@Preview
@Composable
private fun AndroidDevicePageOwnRingPreview() = RingPagePreview(PreviewScreen.FoldCover)

@Preview
@Composable
private fun AndroidDevicePageOwnRingOnSmallPhonePreview() =
  RingPagePreview(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun AndroidDevicePageOwnRingOnDevicePreview() =
  RingPagePreview(PreviewScreen.Device)

/**
 * Shows the ringing state from a fixed start time, so the preview renders the same way every time.
 */
@Preview
@Composable
private fun AndroidDevicePageOwnRingingPreview() =
  RingPagePreview(
    PreviewScreen.FoldCover,
    ring = RingState.Ringing(start = 1762869980000L, fromLink = true),
  )
