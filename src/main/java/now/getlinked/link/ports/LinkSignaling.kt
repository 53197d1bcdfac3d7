/*
 * Sends signals to peers and registers a receiver for theirs. Hints for quicker reads and network
 * changes default to no-ops.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint

import kotlin.time.Duration
import now.getlinked.link.domain.Signal

/** Signaling port: send signals to peers and receive theirs. */
interface LinkSignaling {
    suspend fun send(to: Fingerprint, signal: Signal): Sent
    /**
     * Receiving continues until the returned registration is cancelled.
     */
    fun receive(handler: SignalHandler): LinkRegistration

    /** Ask for quicker reads for [window]. No-op by default. */
    fun readQuickly(window: Duration) {}

    /** The local network just changed. No-op by default. */
    fun networkChanged() {}
}
