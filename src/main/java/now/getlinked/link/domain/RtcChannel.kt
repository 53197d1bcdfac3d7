/*
 * Names the link's two data channels with a numeric id and a label, and gives each channel's
 * per-message size cap.
 */
package now.getlinked.link.domain

/** Which of the link's two data channels a message rides. */
enum class RtcChannel(val id: Int, val label: String) {
    Reliable(id = 0, label = "reliable"),

    Video(id = 1, label = "video"),
    ;

    companion object {
        /** Per-message size caps (bytes), channel by channel, and the lifetime of a video
         *  message in milliseconds. */
        const val RELIABLE_MESSAGE = 65_536
        /**
         * The video cap, 16,384 bytes, is a quarter of the 65,536-byte reliable cap.
         */
        const val VIDEO_MESSAGE = 16_384
        const val VIDEO_LIFETIME_MS = 150

        /**
         * The when covers every enum value, so adding a channel will not compile until it gets a
         * cap here.
         */
        fun maxMessage(channel: RtcChannel): Int = when (channel) {
            Reliable -> RELIABLE_MESSAGE
            Video -> VIDEO_MESSAGE
        }
    }
}
