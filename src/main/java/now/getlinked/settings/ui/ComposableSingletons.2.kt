/*
 * Holds two preview bodies for the settings screen, each run inside a box scope. Each one builds a
 * sample state with sampleDeviceSettings for a chosen active section, then overrides a few fields
 * with copy. It passes that state to SettingsScreen, filling the available space, along with a
 * remembered event handler that ignores every event.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiComposable
import now.getlinked.account.ui.AccountUiState
import now.getlinked.devicesharing.ui.SharingRow
import now.getlinked.devicesharing.ui.SharingUiState

// Preview content for the settings screen, rendered inside a preview box.
public object `ComposableSingletons$SettingsScreenKt` {
  /**
   * Display-section preview. The Mac list is replaced by one disconnected Mac and sharing is
   * turned on. Account details are also passed, so the screen draws with a signed-in account.
   */
  internal val `lambda$953660101`: @Composable @UiComposable BoxScope.() -> Unit = {
    val state: DeviceSettingsUiState =
      sampleDeviceSettings(activeSection = DeviceSettingsSection.Display).copy(
    macs = listOf<LinkedMac>(
        LinkedMac(
            id = "pro",
            name = "Alex Morgan's MacBook Pro",
            connected = false
        )
    ),
    sharingEnabled = true
)
    SettingsScreen(
        state,
        remember {
      { it: DeviceSettingsEvent ->
      }
    },
        modifier = Modifier.fillMaxSize(),
        account = AccountUiState(
                username = "Alex",
                fullName = "Alex Morgan",
                email = "alex.morgan@example.com"
            )
    )
  }

  /**
   * Sharing-section preview. It shows two rows: one not allowed with a connected-device
   * description, and one allowed with an empty description, so both row states appear. No account
   * is passed here.
   */
  internal val `lambda$-1279142139`: @Composable @UiComposable BoxScope.() -> Unit = {
    val state: DeviceSettingsUiState =
      sampleDeviceSettings(activeSection = DeviceSettingsSection.Sharing).copy(sharingEnabled = true, sharing = now.getlinked.devicesharing.ui.SharingUiState(myName = "Alex", rows = listOf<SharingRow>(SharingRow(id = "a", name = "Sam Patel", connected = "Sam's Pixel 8 connected · remote, power, screen", allowed = false), SharingRow(id = "b", name = "Jordan Lee", connected = "", allowed = true))))
    SettingsScreen(
        state,
        remember {
      { it: DeviceSettingsEvent ->
      }
    },
        modifier = Modifier.fillMaxSize()
    )
  }
}
