/*
 * Running video counters of one peer's channel.
 */
package now.getlinked.link.domain

data class VideoCount(
    val sentFrames: Long = 0,
    val sentBytes: Long = 0,
    val dropped: Long = 0,
    val receivedBytes: Long = 0,
    val receivedFrames: Long = 0,
) {
    companion object {
        val NONE = VideoCount()
    }
}
