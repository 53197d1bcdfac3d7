/*
 * Builds the Camera peer list by passing the account devices, connected peers and installs to
 * CameraPeer.of, together with a readiness check backed by the cloud's feature availability.
 */
package now.getlinked.mac.app

import now.getlinked.account.domain.AccountDevice
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.remotecamera.domain.CameraPeer

/**
 * The devices the Mac's Camera can reach, built from the account's devices, the connected peers and the installs.
 * The published feature states only trigger a recompute; readiness is read from the cloud's feature availability.
 */
internal class MacAppCameraPeers(private val app: MacApp) {
    /**
     * The states argument is never read here, and every call creates a new MacAppFeatureReady
     * wrapper around app.cloud.features.
     */
    suspend operator fun invoke(account: List<AccountDevice>, connected: List<LinkPeer>, installs: Map<String, String>, states: Map<Fingerprint, Map<FeatureId, PublishedState>>): List<CameraPeer> = CameraPeer.of(account, connected, MacAppFeatureReady(app.cloud.features), installs)
}
