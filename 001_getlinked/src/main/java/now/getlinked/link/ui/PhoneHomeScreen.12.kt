/*
 * Builds the phone home screen's device rows and the sample states used to preview it.
 * AccountDeviceHomeRow merges an account device with an optional Android peer state to choose its
 * presence, icon, connect button and offline reach. OtherMacRow does the same for another Mac, and
 * keeps a pending action so its button reads as connecting after a tap. Both rows pass their
 * results to HomeDeviceItem, put a presence tag in the trailing slot, and drop the connect button
 * when the reach is NeedsInternet. The preview getters hand back fixed sample states.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.persistentListOf
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.components.connectTimeout
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.link.domain.OfflineReach
import now.getlinked.nearby.domain.NearbyConnect
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.PresenceTag
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks

/**
 * One of the user's account devices as a home row. A [AccountDeviceRow.paused] row (over the
 * device cap) offers the paywall instead of connecting.
 */
@Composable
private fun AccountDeviceHomeRow(device: AccountDeviceRow, peer: AndroidDeviceUiState?, shape: Shape, onAndroidDevice: (AndroidDeviceEvent) -> Unit) {
  // The current time and internet state feed both the presence label and the nearby pill, so the
  // row reflects live reachability.
  val now = rememberNow()
  val internet = rememberInternet()
  // A peer heard nearby that isn't connected reads as Nearby; otherwise the device's own presence.
  val presence = if (peer != null && peer.nearby && device.state != AccountDeviceStatus.Connected && !peer.connected) DevicePresence.Nearby else device.presence(now, internet)
  // The form's art when known, else the kind's generic icon.
  val icon = device.form?.icon ?: if (device.kind == AccountDeviceKind.Mac) Res.drawable.ic_mac else Res.drawable.ic_device
  val painter = painterResource(icon)
  val paywall = gated(Capability.ManyDevices, includedLead(capabilityName(Capability.ManyDevices))) {}
  // The row counts as connected when either the account record or the peer says so. For example,
  // an account state of Connecting with a peer reporting connected still gives true.
  val connected = device.state == AccountDeviceStatus.Connected || peer?.connected == true
  // A peer with an empty action list gives no connect button, the same as having no peer.
  val hasPeer = peer?.actions?.isNotEmpty() == true
  // Mac wins over any peer kind. A non-Mac device uses the peer's kind when a peer exists, and the
  // generic Device kind otherwise.
  val rowKind = if (device.kind == AccountDeviceKind.Mac) ConnectKind.Mac else if (peer != null) ConnectKind.of(peer.kind) else ConnectKind.Device
  // The paused branch is checked first, so a device over the cap shows the paywall even when a
  // peer with actions is present.
  val connect: DeviceConnect? = when {
    // Over the device cap: the button opens the paywall instead of connecting.
    device.paused -> DeviceConnect(icon = rowKind.icon, connecting = false, connected = false, onConnect = paywall, onDisconnect = {}, lockedAction = lacks(Capability.ManyDevices))
    // A missing unreached count is passed as 0.
    hasPeer -> peerConnect(device.id, rowKind, connected, peer?.unreached ?: 0, onAndroidDevice, NearbyConnect.pill(peer?.nearby ?: false, connected, device.seen, now, internet))
    else -> null
  }
  // A paused row shows no offline reach.
  val offline = OfflineReach.of(internet, connected, peer?.nearby ?: false, peer?.onLan ?: false).takeIf { !device.paused }
  // A paused row has a null reach, which is not NeedsInternet, so its paywall button stays
  // visible.
  val reachable = offline != OfflineReach.NeedsInternet
  HomeDeviceItem(
    shape,
    device.id,
    device.name,
    Modifier.testTag(if (device.paused) "e2e:home.overLimit" else "e2e:home.accountDevice"),
    { Image(painter = painter, contentDescription = device.name, modifier = Modifier.size(44.dp)) },
    // An offline device's button is gone, not greyed.
    if (reachable) connect else null,
    // A live row with a peer opens the device's detail surface.
    peer?.takeIf { !device.paused }?.let { { onAndroidDevice(AndroidDeviceEvent.Open(device.id)) } },
    if (device.paused) paywall else null,
    offline == OfflineReach.NeedsInternet,
  ) {
    // The nearby flag is true only when a peer exists and reports nearby.
    PresenceTag(presence = presence, seen = device.seen, connected = connected, nearby = peer?.nearby == true, offline = offline)
  }
}

/**
 * One of this account's other Macs, drawn as a home device row with a Connect/Disconnect
 * button while it is reachable.
 */
@Composable
private fun OtherMacRow(row: MacRow, shape: Shape, onEvent: (PhoneHomeEvent) -> Unit) {
  // A Connecting status does not count as connected here. It is shown through the connecting flag
  // below.
  val connected = row.status == MacRowStatus.Connected
  val internet = rememberInternet()
  // Keyed on the status, bounded by the connect timeout.
  val pending = rememberPendingAction(row.status, timeout = connectTimeout)
  HomeDeviceItem(
    shape,
    row.id,
    row.name,
    Modifier.testTag("e2e:home.otherMac"),
    { Image(painter = painterResource(Res.drawable.ic_mac), contentDescription = row.name, modifier = Modifier.size(44.dp)) },
    if (offlineReach(row, internet) == OfflineReach.NeedsInternet) {
      null
    } else {
      DeviceConnect(
        icon = ConnectKind.Mac.icon,
        connecting = pending.active || row.status == MacRowStatus.Connecting,
        connected = connected,
        onConnect = {
          pending.start()
          onEvent(PhoneHomeEvent.ConnectMac(row.id))
        },
        onDisconnect = {
          pending.start()
          onEvent(PhoneHomeEvent.DisconnectMac(row.id))
        },
        nearby = NearbyConnect.pill(row.nearby, connected, row.seen, rememberNow(), internet),
      )
    },
    // The row tap opens this Mac's device page.
    { onEvent(PhoneHomeEvent.OpenDevice(row.id)) },
    offline = offlineReach(row, internet) == OfflineReach.NeedsInternet,
  ) {
    // The trailing slot shows the Mac's presence, taken from its row state.
    MacRowPresence(row)
  }
}

/**
 * Returns one shared sample home state on every call.
 */
fun getPreviewHome(): PhoneHomeUiState = previewHome

/**
 * Returns one shared sample account state on every call, signed in and verified, with this device
 * connected.
 */
fun getPreviewAccount(): AccountUiState = previewAccount

/**
 * The QR grid is a fixed 5×5 boolean matrix, and the two linked rows carry short text icons
 * instead of drawables.
 */
private val previewHome: PhoneHomeUiState =
  PhoneHomeUiState(
    newDeviceQr =
      QrImage(
        listOf(
          listOf(true, false, true, false, true),
          listOf(false, true, false, true, false),
          listOf(true, false, true, false, true),
          listOf(false, true, false, true, false),
          listOf(true, false, true, false, true),
        )
      ),
    linkedDevices =
      persistentListOf(
        LinkedDeviceRow(id = "roku", name = "Living room Roku", icon = "RK"),
        LinkedDeviceRow(id = "sample-tablet", name = "Android tablet", icon = "AT"),
      ),
  )

/**
 * The sample device omits the paused flag and the seen time, so it uses the row's defaults for
 * them.
 */
private val previewAccount: AccountUiState =
  AccountUiState(
    accountId = "sample",
    signedIn = true,
    verified = true,
    device =
      AccountDeviceRow(
        id = "this-android",
        name = "Android tablet",
        detail = "Pixel · Android",
        kind = AccountDeviceKind.Android,
        state = AccountDeviceStatus.Connected,
      ),
  )
