/*
 * The live figures measured for one linked device: how it is connected, the round trip, and the
 * video stream it sends, when there is one.
 */
package now.getlinked.stats.domain

import now.getlinked.link.domain.ConnectionLabel

/** One device's live figures; a figure not measured yet stays null. */
data class DeviceStats(
    val connection: ConnectionLabel? = null,
    val roundTripMs: Double? = null,
    val video: VideoStats? = null,
)

/** The received video stream's frame rate and bitrate. */
data class VideoStats(
    val fps: Double? = null,
    val mbps: Double? = null,
)
