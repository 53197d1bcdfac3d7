/*
 * Stand-in for the phone's radio path to a Mac (the WebRTC engine over Wi-Fi or mobile data) where
 * there is no phone: it finds no path, so the phone reaches a Mac only over the cable.
 */
package now.getlinked.stubs.phone

import kotlin.time.Duration
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.WakeWatch

object NoRadio : LinkTransport {
    override suspend fun connect(mac: Fingerprint, byUser: Boolean, relay: Boolean, answerWithin: Duration?, woken: WakeWatch?): Dialled =
        Dialled.NoPath
}
