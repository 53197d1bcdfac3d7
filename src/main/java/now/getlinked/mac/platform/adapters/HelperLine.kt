/*
 * Turns one line of a helper's standard output into a typed event. Callers pass each line to
 * `parse` and branch on the sealed cases, and treat null as a line to ignore.
 */
package now.getlinked.mac.platform.adapters

/**
 * One line of the helper's standard output, decoded.
 *
 * The protocol is line-oriented: `READY`, `F` followed by four numbers, `D`, `K`, and `E` followed by
 * a reason.
 */
internal sealed interface HelperLine {
    /** The helper reported `READY`. */
    data object Ready : HelperLine

    /** An `F` line: four non-negative integers. */
    data class Picture(val slot: Int, val sequence: Int, val width: Int, val height: Int) : HelperLine

    /** A `D` line: a picture was decoded. */
    data object Decoded : HelperLine

    /** A `K` line: a key frame arrived. */
    data object KeyFrame : HelperLine

    /** The helper gave up; the rest of the line is its words, never parsed. */
    data class Failed(val reason: String) : HelperLine

    companion object {
        /**
         * These are, in order, slot, sequence, width and height.
         */
        private const val PICTURE_NUMBERS = 4

        /**
         * Decodes one line, or null for anything this build does not speak. `F` carries four
         * integers: a malformed or negative number makes the line unparseable rather than defaulted.
         */
        fun parse(line: String): HelperLine? {
            // Splitting is on single spaces, so "F 1  2 3 4" yields an empty word that fails
            // `toIntOrNull`, and the whole line is rejected. A blank line splits to one empty word
            // and falls to `else`.
            val words = line.trim().split(' ')
            // For example, "F 0 7 1280 720" gives Picture(0, 7, 1280, 720), while "F 0 7 1280" and
            // "READY now" give null. The `return null` inside `map` exits `parse` itself. "E"
            // alone gives Failed(""), but "EX" gives null.
            return when (words.first()) {
                "READY" -> Ready.takeIf { words.size == 1 }
                "F" -> words.drop(1)
                    .map { it.toIntOrNull() ?: return null }
                    .takeIf { it.size == PICTURE_NUMBERS && it.all { n -> n >= 0 } }
                    ?.let { (slot, seq, width, height) -> Picture(slot, seq, width, height) }
                "D" -> Decoded.takeIf { words.size == 1 }
                "K" -> KeyFrame.takeIf { words.size == 1 }
                "E" -> Failed(line.trim().drop(1).trim())
                else -> null
            }
        }
    }
}
