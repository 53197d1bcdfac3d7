/*
 * Keeps the latest of three inputs and recomputes showing after each setter, passing it to report
 * only when it differs from the last reported value. Screen starts as Video, so resumed and
 * connected alone make it showing until another screen is set.
 */
package now.getlinked.display.presenters

import now.getlinked.app.ScreenNavigator
import now.getlinked.display.ui.Screen

/**
 * Reports whether the display is showing: resumed, on the video screen and connected.
 * The report is only made when that answer changes.
 */
class DisplayShowing(private val report: (Boolean) -> Unit) {
    companion object {
        /** Intent extra asking for the display to be shown. */
        const val SHOW_EXTRA = "now.getlinked.extra.SHOW_DISPLAY"

        /** Brings the display up when it was requested. */
        fun follow(showRequested: Boolean, navigator: ScreenNavigator) {
            if (showRequested) navigator.showDisplay()
        }
    }

    private var resumed = false
    private var screen: Screen = Screen.Video
    private var connected = false
    /**
     * Null until the first update, so the first setter call always reports, even false.
     */
    private var reported: Boolean? = null

    fun resumed(resumed: Boolean) {
        this.resumed = resumed
        update()
    }

    fun screen(screen: Screen) {
        this.screen = screen
        update()
    }

    fun connected(connected: Boolean) {
        this.connected = connected
        update()
    }

    private fun update() {
        val showing = resumed && screen == Screen.Video && connected
        if (showing == reported) return
        reported = showing
        report(showing)
    }
}
