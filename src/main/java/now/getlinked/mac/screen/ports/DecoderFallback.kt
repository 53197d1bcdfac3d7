/*
 * Describes one fallback to ffmpeg as a stream, a reason and optional free text. The stream's
 * label and the reason's words build the readable log line. The reason's token is what goes to
 * health reporting.
 */
package now.getlinked.mac.screen.ports

/**
 * One stream's picture decode falling back to ffmpeg, described well enough to write down and show to
 * a person.
 */
data class DecoderFallback(val stream: Stream, val reason: Reason, val detail: String? = null) {

    /** The words written to the log: the reason, with the detail in brackets when there is one. */
    fun words(): String = if (detail.isNullOrBlank()) reason.words else "${reason.words} ($detail)"

    /**
     * label heads each log line written for the stream.
     */
    enum class Stream(val label: String, val token: String) {
        Mirror("Mirror", "mirror"),
        Webcam("Link Camera", "webcam"),
        RemoteScreen("Remote screen", "remote_screen"),
    }

    /** Why the helper is not decoding. */
    enum class Reason(val words: String, val token: String) {
        /**
         * words appear in log text through words(). The token is what LinkHealth receives, so
         * renaming a token changes what health reports carry.
         */
        NoHelper("this copy of Link has no helper", "no_helper"),

        DidNotStart("the helper did not start", "did_not_start"),

        EndedBeforeAPicture("the helper ended before its first picture", "ended_before_a_picture"),

        EndedAgain("the helper ended again after it was made again", "ended_again"),

        SaidError("the helper said it could not go on", "said_error"),

        FailedEarlier("the helper failed earlier in this run", "failed_earlier"),
    }
}
