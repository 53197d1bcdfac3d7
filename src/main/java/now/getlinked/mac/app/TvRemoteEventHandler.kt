/*
 * Two-argument function value that forwards each TvRemoteEvent, paired with its string key, to
 * TvRemotePresenter.onEvent unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.tvremote.ui.TvRemoteEvent
import now.getlinked.tvremote.ui.TvRemotePresenter

internal class TvRemoteEventHandler(
    private val presenter: TvRemotePresenter,
) : (String, TvRemoteEvent) -> Unit {
    override fun invoke(key: String, event: TvRemoteEvent) {
        presenter.onEvent(
            key = key,
            event = event,
        )
    }
}
