/*
 * Models a text selection in absolute line numbers, so it does not depend on the viewport's scroll
 * position. Companion factories build a selection from a click: one cell, a word, a line or the
 * whole viewport. extendTo moves the focus while dragging. columns and text map the selection back
 * onto a TerminalScreen's visible rows. start and end are recomputed from the cell ordering on
 * each access, so the anchor may come after the focus.
 */
package now.getlinked.terminal.domain

/**
 * A text selection between two cells in absolute line coordinates: the [anchor] where it started
 * and the [focus] that moves. It covers everything from the earlier cell to the later one.
 */
data class TerminalSelection(val anchor: TerminalCell, val focus: TerminalCell) {

    /** The earlier corner. */
    val start: TerminalCell get() = minOf(anchor, focus)

    /** The later corner. */
    val end: TerminalCell get() = maxOf(anchor, focus)

    /** Moves the focus to [cell], keeping the anchor. */
    fun extendTo(cell: TerminalCell): TerminalSelection = copy(focus = cell)

    /** The selected column range on the viewport row at [index], or null when the row is not selected. */
    fun columns(screen: TerminalScreen, index: Int): IntRange? {
        // Adds firstLine to turn the viewport row into an absolute line, the same origin that
        // cell() uses.
        val absolute = screen.firstLine + index
        val s = start
        val e = end
        // Rows in the middle span the full width. For example, with start (10,4), end (12,2) and
        // firstLine 10, row 0 gives 4..MAX, row 1 gives 0..MAX and row 2 gives 0..2.
        if (absolute < s.line || absolute > e.line) return null
        val from = if (absolute == s.line) s.col else 0
        val to = if (absolute == e.line) e.col else Int.MAX_VALUE // open right edge clamps below
        return if (from <= to) from..to else null
    }

    /** Whether any part of the selection is in the current viewport. */
    fun isOn(screen: TerminalScreen): Boolean =
        end.line >= screen.firstLine && start.line < screen.firstLine + screen.lineCount

    /**
     * The selected text on the visible lines of [screen], one line per row. Trailing spaces per
     * line are trimmed; a range starting on a wide glyph's continuation cell is pulled back to the
     * glyph's first cell.
     */
    fun text(screen: TerminalScreen): String {
        // Clamps the selected lines to the rows on screen. When the selection lies wholly off
        // screen, from exceeds to and the text is empty.
        val from = (start.line - screen.firstLine).coerceAtLeast(0)
        val to = (end.line - screen.firstLine).coerceAtMost(screen.lineCount - 1L)
        if (from > to) return ""
        return (from.toInt()..to.toInt()).joinToString("\n") { row ->
            val range = columns(screen, row) ?: return@joinToString ""
            val line = screen.lineOrEmpty(row)
            // Stepping back from a zero-width continuation cell copies the whole wide glyph
            // instead of half of it.
            val start = if (range.first in 1 until line.length && line.width(range.first) == 0) range.first - 1 else range.first
            val end = range.last.coerceAtMost(line.length - 1) // open right edges reach past the line's last cell
            buildString {
                // On an empty line end is -1, so the row copies as an empty string.
                for (c in start..end) append(line.cellText(c))
            }.trimEnd()
        }
    }

    companion object {
        /** Punctuation that counts as part of a word (paths, URLs, addresses). */
        private const val WORD_EXTRAS = "-._~/:@%+#?=&"

        /** A cell in absolute line coordinates for the viewport row [index]; negative columns clamp to 0. */
        fun cell(screen: TerminalScreen, index: Int, col: Int): TerminalCell =
            TerminalCell(screen.firstLine + index, col.coerceAtLeast(0))

        /** The collapsed selection at a single cell. */
        fun at(screen: TerminalScreen, index: Int, col: Int): TerminalSelection =
            cell(screen, index, col).let { TerminalSelection(it, it) }

        /**
         * The run of same-kind cells under [col]. A click on other punctuation selects just that
         * cell; a blank click past the line's end selects from the line's end to the column.
         */
        fun word(screen: TerminalScreen, index: Int, col: Int): TerminalSelection {
            val line = screen.lineOrEmpty(index)
            val column = col.coerceAtLeast(0)
            val kind = kindOf(line, column)
            if (kind == Kind.Other) return at(screen, index, column)
            // A click past the text, such as column 20 on a 12-cell line, selects columns 12
            // through 20.
            if (kind == Kind.Blank && column >= line.length) {
                return TerminalSelection(
                    cell(screen, index, line.length),
                    cell(screen, index, column),
                )
            }
            var from = column
            // Grows left and right while neighbouring cells share the click's kind. Continuation
            // cells count as their glyph, so a wide glyph stays inside the run.
            while (from > 0 && kindOf(line, from - 1) == kind) from--
            var to = column
            while (to + 1 < line.length && kindOf(line, to + 1) == kind) to++
            return TerminalSelection(
                cell(screen, index, from),
                cell(screen, index, to),
            )
        }

        /** The whole line at a viewport row. */
        fun line(screen: TerminalScreen, index: Int): TerminalSelection = TerminalSelection(
            cell(screen, index, 0),
            cell(screen, index, (screen.line(index).length - 1).coerceAtLeast(0)),
        )

        /** Everything in the viewport: the first row through the last cell of the last row. */
        fun all(screen: TerminalScreen): TerminalSelection {
            // The end column uses the wider of the screen width and the last line's length, so the
            // selection reaches the right edge.
            val last = screen.lineCount - 1
            return TerminalSelection(
                cell(screen, 0, 0),
                cell(screen, last, (maxOf(screen.cols, screen.line(last).length) - 1)),
            )
        }

        private enum class Kind { Word, Blank, Other }

        /** The kind of the cell at [col]; a wide glyph's continuation cell takes its glyph's kind. */
        private fun kindOf(line: TerminalLine, col: Int): Kind {
            // A zero-width cell after column 0 is the right half of a wide glyph, so its kind is
            // read from the cell before it.
            val c = if (col > 0 && col < line.length && line.width(col) == 0) col - 1 else col
            val cp = line.codepoint(c)
            return when {
                // Anything above ASCII counts as a word character, so non-Latin text joins words.
                cp == 0 || cp == 32 -> Kind.Blank
                cp > 127 -> Kind.Word
                // WORD_EXTRAS keeps paths like ~/src/main.kt together as one word. Other ASCII
                // punctuation never groups.
                cp.toChar().isLetterOrDigit() || WORD_EXTRAS.contains(cp.toChar()) -> Kind.Word
                else -> Kind.Other
            }
        }
    }
}
