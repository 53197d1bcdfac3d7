/*
 * Opens the device window for a Mac fingerprint; the call returns at once and the window appears
 * later.
 */
package now.getlinked.mac.app

import javax.swing.SwingUtilities

import now.getlinked.link.domain.Fingerprint

internal class MacAppShowDeviceWindow(

    private val app: MacApp,

    ) : (Fingerprint) -> Unit {

    // Opening a window is Swing work, so it is posted to the event dispatch thread.
    override fun invoke(mac: Fingerprint) {
        SwingUtilities.invokeLater { app.showDeviceWindow(mac) }
    }
}
