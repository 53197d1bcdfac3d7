/*
 * Reacts to feature-access decisions for the currently selected peer: allowed starts the camera,
 * refused ends it as Off.
 */
package now.getlinked.mac.camera.presenters

import now.getlinked.access.application.MacFeatureAccess
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.camera.ui.CameraStatus
import now.getlinked.link.domain.Fingerprint

internal class FeatureAccessListener(private val presenter: CameraPresenter): MacFeatureAccess.Listener{
    override fun allowed(peer: Fingerprint){
        // Decisions about any other peer are ignored.
        if(peer == presenter.mutableState.value.selected)
            presenter.start()
    }

    override fun refused(peer: Fingerprint, block: FeatureBlock){
        // The block reason is not consulted, so any refusal ends with Off.
        if(peer == presenter.mutableState.value.selected)
            presenter.ended(CameraStatus.Off)
    }
}
