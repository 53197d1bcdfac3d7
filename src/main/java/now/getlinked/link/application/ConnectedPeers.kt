/*
 * Follows a flow of connected peer sets and reports each peer that joins or leaves it.
 */
package now.getlinked.link.application

import kotlinx.coroutines.flow.Flow

import now.getlinked.link.domain.Fingerprint

internal suspend fun Flow<Set<Fingerprint>>.connectedPeers(
    onConnected: (Fingerprint) -> Unit,
    onDisconnected: (Fingerprint) -> Unit,
) {
    var before = emptySet<Fingerprint>()
    collect { now ->
        (before - now).forEach(onDisconnected)
        (now - before).forEach(onConnected)
        before = now
    }
}
