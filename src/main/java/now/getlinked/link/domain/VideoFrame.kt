/*
 * One encoded video frame and its kind. Key frames start a picture afresh, deltas build on the
 * frames before them, and essential data (codec parameters) must never be dropped. pieces splits
 * the bytes into bodies that each fit one link frame.
 */
package now.getlinked.link.domain

class VideoFrame private constructor(val bytes: ByteArray, val kind: Kind) {
    enum class Kind { Key, Delta, Essential }

    val size: Int get() = bytes.size

    /** The bytes in bodies of at most [LinkFrame.MAX_BODY] bytes. */
    val pieces: List<ByteArray>
        get() = if (bytes.size <= LinkFrame.MAX_BODY) listOf(bytes)
        else (bytes.indices step LinkFrame.MAX_BODY).map { bytes.copyOfRange(it, minOf(it + LinkFrame.MAX_BODY, bytes.size)) }

    companion object {
        fun of(bytes: ByteArray, kind: Kind): VideoFrame = VideoFrame(bytes, kind)
    }
}
