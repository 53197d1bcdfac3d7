/*
 * Collects the connected-peers flow with a fresh collector, so run suspends until the flow
 * completes or the caller is cancelled.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.flow.Flow

import now.getlinked.link.domain.LinkPeer

// Feeds every connected-peers list into the collector above.
internal class ConnectedFlowCollect(
    private val connected: Flow<List<LinkPeer>>,
    private val macCloud: MacCloud,
) {
    suspend fun run() {
        connected.collect(ConnectedPeersCollector(macCloud))
    }
}
