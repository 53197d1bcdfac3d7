/*
 * Runs a local network watch that, on each address change, switches signaling, peer links and
 * auto-connect to the new network.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.launch

import now.getlinked.link.application.LocalNetworkWatch
import now.getlinked.mac.link.adapters.MacLocalAddresses

// Watches this Mac's local addresses and reconnects over a changed network unless shut down.
internal class StartNetworkWatch(private val app: MacApp) {
    suspend operator fun invoke() {
        // The callback stops early once shutdown is off; otherwise the refresh is launched on the
        // app scope, so the later steps run without waiting for it.
        LocalNetworkWatch(addresses = MacLocalAddresses::current, changed = {
            if (app.shutdown.isOff()) return@LocalNetworkWatch
            app.log.write("Link: this Mac's network changed: connecting over it")
            app.cloud.signaling.networkChanged()
            app.scope.launch { networkChangedRefresh(app) }
            app.peerLinks.networkChanged()
            app.peerAuto.tryAll(allChannels = true)
        }).run()
    }
}
