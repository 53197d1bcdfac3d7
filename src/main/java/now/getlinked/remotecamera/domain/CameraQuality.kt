/*
 * How much a watched camera sends: everything on a local or direct path, a lighter picture over a
 * relay, sound only when the path has little room.
 */
package now.getlinked.remotecamera.domain

import now.getlinked.link.domain.LinkRoute

/** The quality a watched camera streams at. */
enum class CameraQuality {
    /** Sound only. */
    Audio,

    /** A lighter picture, for relayed paths. */
    Relay,

    /** The full picture. */
    Internet;

    /** The quality's name on the wire. */
    val wire: String get() = name.lowercase()

    companion object {
        /** Bits per second below which only sound is sent. */
        const val AUDIO_BELOW_BPS = 150_000.0

        /** The starting quality for a route, before any stats. */
        fun of(route: LinkRoute?): CameraQuality = if (route == LinkRoute.Relayed) Relay else Internet

        /** The quality a path's route and room to send allow. */
        fun of(route: LinkRoute?, sendRoomBps: Double?): CameraQuality = when {
            sendRoomBps != null && sendRoomBps < AUDIO_BELOW_BPS -> Audio
            else -> of(route)
        }
    }
}
