/*
 * The extended display's size in pixels, and the text line a device reports it in on the touch
 * channel ("R <width> <height>").
 */
package now.getlinked.display.domain

import kotlinx.serialization.Serializable

/** A display size in pixels. */
@Serializable
data class DisplaySize(val width: Int, val height: Int) {

    /** The report line, without its line end. */
    fun toReport(): String = "$REPORT $width $height"

    companion object {
        private const val REPORT = "R"

        /** The size used before a device reports its own. */
        val default = DisplaySize(1920, 1080)

        /** The last well-formed size report among the lines of [text], or null when there is none. */
        fun lastReportIn(text: String): DisplaySize? = text.lineSequence()
            .mapNotNull(::parse)
            .lastOrNull()

        private fun parse(line: String): DisplaySize? {
            val parts = line.trim().split(' ')
            if (parts.size != 3 || parts[0] != REPORT) return null
            val width = parts[1].toIntOrNull() ?: return null
            val height = parts[2].toIntOrNull() ?: return null
            return if (width > 0 && height > 0) DisplaySize(width, height) else null
        }
    }
}
