/*
 * Builds the video format shown for a device's stream from the current settings, the measured
 * stream sizes and the governed bitrate.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.settings.ports.VideoCodec
import now.getlinked.stats.domain.VideoDirection
import now.getlinked.stats.domain.VideoFormat

// Reads the format a stream is sent to a device in, for the stats panel: the codec, the picture size
// shaped for that device, the frame rate and the bitrate. Only the to-device side has one.
internal class StatsSampler(private val app: MacApp) :
    (Fingerprint, VideoDirection) -> VideoFormat? {
    override fun invoke(id: Fingerprint, direction: VideoDirection): VideoFormat? {
        if (direction != VideoDirection.ToDevice) return null
        val settings = app.settings.settings.value
        val display = settings.display
        // Sizes are keyed by the fingerprint's string value, and a device with no measured size
        // passes null to shown.
        val measured = app.streams.sizes.value[id.value]
        val shown = display.shown(measured)
        return VideoFormat(
            codec = if (display.streamCodec == VideoCodec.Hevc) "HEVC (H.265)" else "H.264",
            width = shown.width,
            height = shown.height,
            fps = display.fps,
            bitrate = app.governedStreams.bitrateFor(id.value, settings.wifiBitrateMbps),
        )
    }
}
