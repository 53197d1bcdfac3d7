/*
 * Wraps the one-byte channel number carried in frame headers and checks its range whenever a value
 * is built. It also maps each named channel in the companion to a delivery policy. The policy
 * getter compares this value with the named constants by number. Any number matching none of the
 * listed ones falls to Reliable, and that includes Control, the input and terminal channels,
 * Continued, and every unnamed number.
 */
package now.getlinked.link.domain

/**
 * The channel a frame is sent on, written into its header.
 *
 * A channel is a byte, so there are 256 of them. Each channel decides its
 * [DeliveryPolicy], so both sides have to agree on the numbers, which is why
 * they are written down here.
 */
@JvmInline
value class ChannelId(val number: Int) {

    /** The channel number; the same as [number]. */
    val value: Int get() = number

    /** How data on this channel is delivered: latest only, in bulk, or reliably. */
    val policy: DeliveryPolicy
        get() = when (this) {
            // Video and played-back audio keep only the newest data, so ChannelId(4) and
            // CameraVideo both resolve to Latest.
            DisplayVideo, ScreenVideo, CameraVideo, RemoteVideo, RemoteAudio -> DeliveryPolicy.Latest
            // File, share, play and clipboard data are sent in bulk.
            Files, ShareData, PlayData, ClipData -> DeliveryPolicy.Bulk
            else -> DeliveryPolicy.Reliable
        }

    init {
        // Every value passes this check, including the companion constants, so ChannelId(256) or
        // ChannelId(-1) throws IllegalArgumentException.
        require(number in 0..255) { "a channel is one byte, not $number" }
    }

    companion object {
        /** Control frames. */
        val Control = ChannelId(0)

        /** Display pixels this device is mirroring. */
        val DisplayVideo = ChannelId(1)

        /** Touches on that mirror. */
        val DisplayTouch = ChannelId(2)

        /** Pixels of a shared screen. */
        val ScreenVideo = ChannelId(3)

        /** Frames shared from the camera. */
        val CameraVideo = ChannelId(4)

        /** File transfers. */
        val Files = ChannelId(5)

        /** Pointer and keyboard events. */
        val Input = ChannelId(6)

        /** Reads from a shared file. */
        val ShareData = ChannelId(7)

        /** Pixels being sent for the other device to play. */
        val RemoteVideo = ChannelId(8)

        /** Sound being sent for the other device to play. */
        val RemoteAudio = ChannelId(9)

        /** Trackpad input. */
        val PointerInput = ChannelId(10)

        /** Keys typed into a terminal. */
        val TerminalInput = ChannelId(11)

        /** A clip being played for the other device. */
        val PlayData = ChannelId(12)

        /** Clipboard contents. */
        val ClipData = ChannelId(13)

        /** Output of a terminal. */
        val TerminalOutput = ChannelId(14)

        /** A payload frame continuing the previous one. */
        val Continued = ChannelId(255)

        // The same channels under their lower-case names.
        @get:JvmName("controlLower") val control get() = Control
        @get:JvmName("displayVideoLower") val displayVideo get() = DisplayVideo
        @get:JvmName("displayTouchLower") val displayTouch get() = DisplayTouch
        @get:JvmName("screenVideoLower") val screenVideo get() = ScreenVideo
        @get:JvmName("cameraVideoLower") val cameraVideo get() = CameraVideo
        @get:JvmName("filesLower") val files get() = Files
        @get:JvmName("inputLower") val input get() = Input
        @get:JvmName("shareDataLower") val shareData get() = ShareData
        @get:JvmName("remoteVideoLower") val remoteVideo get() = RemoteVideo
        @get:JvmName("remoteAudioLower") val remoteAudio get() = RemoteAudio
        @get:JvmName("pointerInputLower") val pointerInput get() = PointerInput
        @get:JvmName("terminalInputLower") val terminalInput get() = TerminalInput
        @get:JvmName("playDataLower") val playData get() = PlayData
        @get:JvmName("clipDataLower") val clipData get() = ClipData
        @get:JvmName("terminalOutputLower") val terminalOutput get() = TerminalOutput
        @get:JvmName("continuedLower") val continued get() = Continued
    }
}
