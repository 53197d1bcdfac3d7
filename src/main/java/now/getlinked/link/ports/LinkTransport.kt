/*
 * Opens connections to peers by identifier, and reports wiring for each peer.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint

import kotlin.time.Duration

/** Dials peers. [relay] defaults to [byUser]. */
interface LinkTransport {
    /**
     * relay follows byUser unless it is passed explicitly, so connect(mac, byUser = true) also
     * passes relay = true.
     */
    suspend fun connect(
        mac: Fingerprint,
        byUser: Boolean = false,
        relay: Boolean = byUser,
        answerWithin: Duration? = null,
        woken: WakeWatch? = null,
    ): Dialled

    /** Whether the path to [mac] is wired. False by default. */
    fun wired(mac: Fingerprint): Boolean = false
}
