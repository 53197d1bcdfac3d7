/*
 * Routes OfflineEvent values to the app-level onOffline handler rather than to a dedicated
 * presenter.
 */
package now.getlinked.mac.app

import now.getlinked.offline.ui.OfflineEvent

internal class OfflineEventHandler(
    private val app: MacApp,
) : (OfflineEvent) -> Unit {
    override fun invoke(event: OfflineEvent) {
        app.onOffline(event = event)
    }
}
