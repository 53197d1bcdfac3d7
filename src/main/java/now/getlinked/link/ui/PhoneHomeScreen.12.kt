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
