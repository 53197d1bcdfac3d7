/*
 * Tracks which peers prefer LAN transport as an immutable set in a state flow, replaced whole on
 * every change. Holding a peer twice leaves a single entry, so one release clears it.
 */
package now.getlinked.link.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import now.getlinked.link.domain.Fingerprint

/**
 * Peers pinned to LAN-first transport choice. `peers.update` makes overlapping holds race-free
 * without a mutex.
 */
class LanFirst {

    /**
     * Starts empty, so every peer reads as not held until hold is called for it.
     */
    private val peers = MutableStateFlow<Set<Fingerprint>>(emptySet())

    /** Pins [peer] as LAN-first. */
    fun hold(peer: Fingerprint) = peers.update { it + peer }

    /** Removes the LAN-first pin for [peer]. No-op if it was not held. */
    fun release(peer: Fingerprint) = peers.update { it - peer }

    /** Whether [peer] is pinned as LAN-first. */
    fun held(peer: Fingerprint): Boolean = peers.value.contains(peer)
}
