/*
 * Lets a MacFeaturesPresenter stand in wherever a (FeaturesEvent) -> Unit handler is expected,
 * forwarding every event unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.features.ui.FeaturesEvent
import now.getlinked.mac.access.presenters.MacFeaturesPresenter

internal class MacFeaturesPresenterOnEvent(private val receiver: MacFeaturesPresenter) :
    (FeaturesEvent) -> Unit {

    override fun invoke(event: FeaturesEvent) {
        receiver.onEvent(event)
    }
}
