package now.getlinked.mac.settings.ports

import now.getlinked.display.domain.DisplaySize

/**
 * How the extended display is streamed: the picture size ([width] x [height]; zero means the
 * device's own size), the frame rate and the codec.
 */
data class DisplayFormat(
    val width: Int,
    val height: Int,
    val fps: Int,
    val codec: VideoCodec,
) {
    /** The codec the stream is sent in: Automatic sends H.264, which every device decodes. */
    val streamCodec: VideoCodec get() = if (codec == VideoCodec.Automatic) VideoCodec.H264 else codec

    /** The size shown for a device that reported [measured]: the chosen size, else the device's. */
    fun shown(measured: DisplaySize?): DisplaySize =
        if (width > 0 && height > 0) DisplaySize(width, height) else measured ?: DisplaySize.default

    companion object {
        val DEFAULT = DisplayFormat(width = 0, height = 0, fps = 60, codec = VideoCodec.Automatic)
    }
}
