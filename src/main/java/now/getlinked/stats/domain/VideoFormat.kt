/*
 * The format a video stream runs in, as the stats show it: its codec, picture size, frame rate and
 * bitrate; and which way the stream goes.
 */
package now.getlinked.stats.domain

/** Which way a device's video stream goes: from this Mac to the device, or from the device. */
enum class VideoDirection { ToDevice, FromDevice }

/** A stream's format; [bitrate] is in Mbps. */
data class VideoFormat(
    val codec: String,
    val width: Int,
    val height: Int,
    val fps: Int,
    val bitrate: Int,
)
