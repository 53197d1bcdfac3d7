/*
 * The sign on this Mac that a linked device views (and may control) its screen: a small window on
 * top of the others naming the device, with a button that ends the stream.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import now.getlinked.mac.remotecamera.presenters.CapsuleWindow
import now.getlinked.remote.application.MacRemoteHost

class RemoteIndicator(private val host: MacRemoteHost) {
    @Composable
    fun Window() {
        val viewer by host.viewer.collectAsState()
        val shown = viewer ?: return
        CapsuleWindow("Screen shared", "${shown.name} is viewing this Mac", "Stop", host::stop)
    }
}
