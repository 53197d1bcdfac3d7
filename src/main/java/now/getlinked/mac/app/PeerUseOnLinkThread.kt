/*
 * Adapts the app into a suspend function from device fingerprint to a Reach of a link lease,
 * running peerUseBlock on the app's link thread context.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.withContext
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach

private class PeerUseOnLinkThread(private val app: MacApp) : suspend (Fingerprint) -> Reach<LinkLease> {
    override suspend fun invoke(device: Fingerprint) = withContext(app.linkThread) { peerUseBlock(app, device) }
}

/** A lease on [device]'s link, opened by the app's peer links. */
internal suspend fun peerUseBlock(app: MacApp, device: Fingerprint): Reach<LinkLease> = app.peerLinks.open(device)
