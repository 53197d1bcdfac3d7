/*
 * The About window's state holder: this Mac build's version, and the pages its links open.
 */
package now.getlinked.mac.about.presenters

import now.getlinked.about.ui.AboutAction
import now.getlinked.about.ui.AboutHost
import now.getlinked.about.ui.AboutUiState
import now.getlinked.telemetry.application.Telemetry

/** What the About window shows, and the page each of its links opens through [open]. */
class AboutPresenter(version: String, private val open: (String) -> Unit) {
    val state = AboutUiState(version, AboutHost.Mac)

    fun onAction(action: AboutAction) {
        Telemetry.action(action)
        open(action.url)
    }
}
