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
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_mirroring_stop
import now.getlinked.ui.resources.mac_added_screen_shared
import now.getlinked.ui.resources.mac_added_screen_viewing
import org.jetbrains.compose.resources.stringResource

class RemoteIndicator(private val host: MacRemoteHost) {
    @Composable
    fun Window() {
        val viewer by host.viewer.collectAsState()
        val shown = viewer ?: return
        CapsuleWindow(stringResource(Res.string.mac_added_screen_shared), stringResource(Res.string.mac_added_screen_viewing, shown.name), stringResource(Res.string.home_mirroring_stop), host::stop)
    }
}
