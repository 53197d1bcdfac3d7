/*
 * A one-method sink that a stream calls once it has switched to ffmpeg. None is a do-nothing value
 * for callers without a reporter.
 */
package now.getlinked.mac.screen.ports

/** Where a stream reports that its picture decode went to ffmpeg. */
fun interface DecoderFallbacks {

    /** The stream has taken the ffmpeg path. */
    fun fellBack(event: DecoderFallback)

    companion object {
        /** Ignores every report. */
        val None: DecoderFallbacks = DecoderFallbacks { }
    }
}
