/*
 * Renders PhoneDevicePage inside a PreviewOnScreen frame, passing the given device, home and sound
 * states straight through and swallowing every event and the back action with empty lambdas.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.sound.ui.MacSoundUiState

// Shows the device page inside a preview screen frame, with no-op callbacks.
@Composable
private fun devicePreviewOnScreen(
  screen: PreviewScreen,
  bars: PreviewBars,
  device: PhoneDeviceUiState,
  home: PhoneHomeUiState,
  sound: MacSoundUiState,
) {
  // codeDark is fixed to false, so callers cannot vary it per preview.
  PreviewOnScreen(screen = screen, codeDark = false, bars = bars) {
    // The empty callbacks mean interactions here update no state.
    PhoneDevicePage(
      device = device,
      home = home,
      sound = sound,
      onEvent = {},
      onSound = {},
      onBack = {},
    )
  }
}
