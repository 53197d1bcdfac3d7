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
        // The callback stops early while links are shut down; otherwise the refresh is launched on the
        // app scope, so the later steps run without waiting for it.
        LocalNetworkWatch(addresses = MacLocalAddresses::current, changed = {
            if (app.shutDownPresenter.isOff()) return@LocalNetworkWatch
            app.log.write("Link: this Mac's network changed: connecting over it")
            app.cloud.signaling.networkChanged()
            app.scope.launch { networkChangedRefresh(app) }
            app.peerLinks.networkChanged()
            app.peerAuto.tryAll(afresh = true)
        }).run()
    }
}

/** After this Mac's network changed: its record says so again (addresses it listens on), and routes are looked up anew. */
internal suspend fun networkChangedRefresh(app: MacApp) {
    if (app.cloud.uid.value != null) runCatching { app.cloud.devices.publish() }.onFailure { app.log.write("Link: record not published after the network change: ${it.message}") }
    app.linkRoutes.look()
}
