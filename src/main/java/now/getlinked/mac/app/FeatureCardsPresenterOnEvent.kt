/*
 * Packages a FeatureCardsPresenter as a (FeatureCardsEvent) -> Unit value that can be handed to
 * composables.
 */
package now.getlinked.mac.app

import now.getlinked.features.presenters.FeatureCardsPresenter
import now.getlinked.features.ui.FeatureCardsEvent

/** Adapts FeatureCardsPresenter.onEvent to the composition's handler param. */
internal class FeatureCardsPresenterOnEvent(private val receiver: FeatureCardsPresenter) :
    (FeatureCardsEvent) -> Unit {

    /**
     * This is a direct pass-through, with no filtering, batching or thread switch here.
     */
    override fun invoke(event: FeatureCardsEvent) {
        receiver.onEvent(event)
    }
}
