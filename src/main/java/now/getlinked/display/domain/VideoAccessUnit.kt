package now.getlinked.display.domain

/** An encoded frame with an optional separate codec config. */
class VideoAccessUnit(val data: ByteArray, val config: ByteArray? = null, val codec: VideoCodec = VideoCodec.H264, val timeMs: Long = 0)
