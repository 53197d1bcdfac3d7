/*
 * Describes why a capture failed: a [Kind] for code to branch on, plus optional driver text.
 */
package now.getlinked.connection.domain

/**
 * The reason the capture could not start.
 */
public data class StreamFailure(
    public val kind: Kind,
    public val detail: String = "",
) {
    /**
     * The driver's failure is sorted into one of these cases, with Unknown as the catch-all.
     */
    public enum class Kind {
        /** The helper binary the driver launches is not installed. */
        CaptureHelperMissing,

        /** Screen Recording permission has not been granted. */
        ScreenRecordingDenied,

        /** The display could not be captured. */
        DisplayFailed,

        /** Anything the driver could not classify. [detail] carries what it said. */
        Unknown,
    }
}
