/*
 * Stand-in for the phone's radio path to a Mac (the WebRTC engine over Wi-Fi or mobile data) where
 * there is no phone: it finds no path, so the phone reaches a Mac only over the cable, and a look
 * at the phone's cameras (WebRTC media) opens no connection.
 */
package now.getlinked.stubs.phone

import kotlin.time.Duration
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.IceServer
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.WakeWatch
import now.getlinked.remotecamera.ports.MediaEngine
import now.getlinked.remotecamera.ports.MediaEvents

object NoRadio : LinkTransport, MediaEngine {
    override suspend fun connect(mac: Fingerprint, byUser: Boolean, relay: Boolean, answerWithin: Duration?, woken: WakeWatch?): Dialled =
        Dialled.NoPath

    override fun open(tag: String, servers: List<IceServer>, events: MediaEvents) = throw IllegalStateException("no radio for camera media")
}
