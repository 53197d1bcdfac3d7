/*
 * Turns script output into StreamFailure values by spotting error lines and classifying their
 * text.
 */
package now.getlinked.mac.display.adapters

import now.getlinked.connection.domain.StreamFailure

object ScriptFailures {

    /**
     * This prefix check is case-sensitive, unlike the matching in of.
     */
    fun isError(line: String): Boolean = line.startsWith(ERROR)

    fun of(errorLine: String?, exitCode: Int): StreamFailure {
        // With no error line, the failure is Unknown and carries the exit code, such as "exit code
        // 1".
        if (errorLine == null) {
            return StreamFailure(StreamFailure.Kind.Unknown, "exit code $exitCode")
        }
        val lower = errorLine.lowercase()
        // Matching runs on the lowercased line and checks the capture helper first, so "Error:
        // LinkCapture not found" becomes CaptureHelperMissing.
        val kind = when {
            ERROR_LINKCAPTURE_MISSING in lower -> StreamFailure.Kind.CaptureHelperMissing
            ERROR_DISPLAY_FAILED in lower -> StreamFailure.Kind.DisplayFailed
            else -> StreamFailure.Kind.Unknown
        }
        return StreamFailure(kind, errorLine)
    }

    private const val ERROR = "error:"
    private const val ERROR_LINKCAPTURE_MISSING = "linkcapture not found"
    private const val ERROR_DISPLAY_FAILED = "virtual display"
}
