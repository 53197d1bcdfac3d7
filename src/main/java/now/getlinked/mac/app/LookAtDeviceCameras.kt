/*
 * Calls proGate.enter for Capability.Cameras with a block that first points camerasPage at the
 * device, then shows the Cameras settings section.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.store.domain.Capability

internal class LookAtDeviceCameras(private val app: MacApp) : (Fingerprint) -> Unit {
    override fun invoke(device: Fingerprint) = app.proGate.enter(Capability.Cameras) { app.camerasPage.look(device); app.settingsPresenter.show(MacSettingsSection.Cameras) }
}
