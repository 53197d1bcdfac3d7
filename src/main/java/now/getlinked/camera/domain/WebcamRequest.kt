/*
 * Builds the camera start message for the phone from the chosen lens, the link route and an
 * optional zoom.
 */
package now.getlinked.camera.domain

import now.getlinked.link.domain.LinkRoute

/**
 * What to ask the phone for, given the route between the two devices.
 *
 * A relayed route gets the smaller size and bitrate; every other route, or an unknown one,
 * gets the full ones.
 */
object WebcamRequest {
    const val FULL_SIZE = 1920
    const val FULL_BITRATE = 12_000_000
    const val RELAY_SIZE = 1280
    const val RELAY_BITRATE = 6_000_000

    /**
     * For example, Front with zoom 2.0 on a Relayed route yields Start(Front, 1280, 6_000_000,
     * zoom = null).
     */
    fun of(lens: Lens, route: LinkRoute?, zoom: Float? = null): CameraMessage.Start {
        // A zoom is only asked for on the back lens.
        val asked = zoom.takeIf { lens == Lens.Back }
        return when (route) {
            LinkRoute.Relayed -> CameraMessage.Start(lens, RELAY_SIZE, RELAY_BITRATE, zoom = asked)
            else -> CameraMessage.Start(lens, FULL_SIZE, FULL_BITRATE, zoom = asked)
        }
    }
}
