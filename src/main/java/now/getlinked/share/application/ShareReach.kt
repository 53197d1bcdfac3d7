/*
 * Opens a link lease to a peer by first asking isMac about the peer, then choosing one of two
 * reaches: the injected sameKind dial when the peer's kind matches onMac, or a DeviceReach built
 * once at construction that calls connect for the peer and waits up to within. Either reach's
 * result is reduced to a lease or null by reachedOrNull.
 */
package now.getlinked.share.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import now.getlinked.link.application.DeviceReach
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach
import now.getlinked.link.domain.reachedOrNull
import now.getlinked.link.ports.LinkChannel
import now.getlinked.share.ports.LinkReach

/**
 * The [LinkReach] over a wire: a same-kind dial when origin and target match, a connect-and-wait
 * reach otherwise. [isMac] maps a peer's fingerprint to whether it is the Mac build; when it is
 * unknown, nothing is opened.
 */
class ShareReach(
    link: LinkChannel,
    private val onMac: Boolean,
    private val isMac: (Fingerprint) -> Boolean?,
    private val sameKind: suspend (Fingerprint) -> Reach<LinkLease>,
    private val connect: (Fingerprint) -> Unit,
    private val within: Duration = WITHIN,
) : LinkReach {

    // Ask the peer to connect, then wait up to [within] for it.
    private val otherKind =
        DeviceReach(
            link,
            { peer ->
                connect(peer)
                true
            },
            within = within,
        )

    override suspend fun open(to: Fingerprint): LinkLease? {
        // An unknown kind returns null before either reach or connect runs.
        val mac = isMac(to) ?: return null
        return if (mac == onMac) sameKind(to).reachedOrNull()
        else otherKind.open(to).reachedOrNull()
    }

    companion object {
        val WITHIN = 60.seconds
    }
}
