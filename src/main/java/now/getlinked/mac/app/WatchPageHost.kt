/*
 * Supplies the remote-camera watch page with its host hooks. The battery flow starts empty, the
 * pin is shared, and the notices and overlay flows are left null. The access and camera-mode
 * actions run only after the cameras disclosure, and then capture access, each call back.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import now.getlinked.permissions.ui.Disclosure
import now.getlinked.remotecamera.presenters.CameraBattery
import now.getlinked.remotecamera.presenters.WatchHost
import now.getlinked.settings.ui.MacSettingsSection

class WatchPageHost(
  private val macApp: MacApp,
) : WatchHost {
  override val battery = MutableStateFlow<CameraBattery?>(null)

  override val sharedPin = true

  override val notices: StateFlow<Boolean>? = null

  override val overlay: StateFlow<Boolean>? = null

  override fun askForAccess(done: (Boolean) -> Unit) {
    // The middle callback reports false; the trailing one chains the capture-access request and
    // reports true once that calls back.
    macApp.disclosures.ask(Disclosure.Cameras, { done(false) }) {
      macApp.captureAccess.ask { done(true) }
    }
  }

  override fun startCameraMode() {
    // Camera mode is switched on only after both callbacks fire.
    macApp.disclosures.ask(Disclosure.Cameras) {
      macApp.captureAccess.ask {
        macApp.watchedCamera.cameraMode(true)
      }
    }
  }

  override fun openPin() {
    macApp.showSettings(MacSettingsSection.Remote)
  }
}
