/*
 * Each emitted peer list becomes a fingerprint list in the same order and is passed to
 * comingBack.connected; an empty emission is still passed on.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

// Hands the fingerprints of every connected-peers list to comingBack.
internal class ConnectedPeersCollector(private val macCloud: MacCloud) : FlowCollector<List<LinkPeer>> {
    override suspend fun emit(value: List<LinkPeer>) {
        macCloud.comingBack.connected(value.map { it.fingerprint })
    }
}
