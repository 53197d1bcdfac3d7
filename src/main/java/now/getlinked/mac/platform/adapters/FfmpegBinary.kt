/*
 * Finds the ffmpeg used for software decoding: the app's own copy first, then one on the tool path.
 */
package now.getlinked.mac.platform.adapters

import java.io.File

object FfmpegBinary {
    /** Input arguments for a live H.264 elementary stream on stdin, decoded with no buffering. */
    val LIVE_H264: Array<String> = arrayOf(
        "-fflags", "nobuffer",
        "-flags", "low_delay",
        "-probesize", "32",
        "-analyzeduration", "0",
        "-f", "h264",
        "-i", "pipe:0",
    )

    /** The path of an executable ffmpeg, or null when there is none. */
    fun locate(): String? {
        AppResources.locate().ffmpeg?.let { return it.path }
        val path = ProcessCommandRunner.environment()["PATH"].orEmpty()
        return path.split(File.pathSeparator)
            .filter { it.isNotEmpty() }
            .map { File(it, "ffmpeg") }
            .firstOrNull { it.isFile && it.canExecute() }
            ?.path
    }
}
