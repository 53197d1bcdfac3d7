/*
 * A terminal screen that a host's output is fed into: a grid of cells with colours and styles,
 * a scrollback above it, a cursor, and the usual VT100/xterm control sequences (cursor moves,
 * erasing, inserting and deleting, scroll regions, SGR colours, the alternate screen, cursor
 * visibility). Lines are numbered from the oldest kept line (index 0); firstLine is the absolute
 * number of that line, so it grows as old scrollback is dropped.
 */
package now.getlinked.terminal.domain

/** A position in the terminal's whole history: absolute line and column. */
data class TerminalCell(val line: Long, val col: Int) : Comparable<TerminalCell> {
    override fun compareTo(other: TerminalCell): Int =
        compareValuesBy(this, other, TerminalCell::line, TerminalCell::col)
}

/** One cell's character and style. A wide character's second cell has width 0. */
data class TerminalGlyph(
    val codepoint: Int = 0,
    val width: Int = 1,
    val fg: Int = DEFAULT_COLOR,
    val bg: Int = DEFAULT_COLOR,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val inverse: Boolean = false,
    val dim: Boolean = false,
) {
    companion object {
        /** The terminal's own foreground or background. */
        const val DEFAULT_COLOR = -1

        /** Colours 0..255 are palette indexes; true colours are 0xRRGGBB plus this flag. */
        const val RGB_FLAG = 0x1000000

        val BLANK = TerminalGlyph()
    }
}

/** One line of cells, as far as anything was written. */
class TerminalLine(internal val cells: MutableList<TerminalGlyph> = mutableListOf()) {
    /** Cells up to the last written one. */
    val length: Int get() = cells.size

    fun glyph(col: Int): TerminalGlyph = cells.getOrNull(col) ?: TerminalGlyph.BLANK

    /** The codepoint at [col]; 0 for an empty cell. */
    fun codepoint(col: Int): Int = glyph(col).codepoint

    /** The cell's width: 1, 2 for a wide character, 0 for its second half. */
    fun width(col: Int): Int = glyph(col).width

    /** The text a cell shows: nothing for a wide character's second half, a space for an empty cell. */
    fun cellText(col: Int): String {
        val glyph = glyph(col)
        return when {
            glyph.width == 0 -> ""
            glyph.codepoint == 0 -> " "
            else -> String(Character.toChars(glyph.codepoint))
        }
    }

    /** The line as plain text, trailing blanks dropped. */
    val text: String get() = (0 until length).joinToString("") { cellText(it) }.trimEnd()

    internal fun set(col: Int, glyph: TerminalGlyph) {
        while (cells.size <= col) cells.add(TerminalGlyph.BLANK)
        cells[col] = glyph
    }

    internal fun copy(): TerminalLine = TerminalLine(cells.toMutableList())

    override fun toString(): String = text
}

/**
 * A terminal of [columns] by [rows] cells. [feed] takes the host's output; [onDirty] is told after
 * each feed that changed something.
 */
class TerminalScreen(
    columns: Int,
    rows: Int,
    private val onDirty: () -> Unit = {},
    private val maxScrollback: Int = 5000,
) {
    var cols: Int = columns.coerceAtLeast(1)
        private set
    var rows: Int = rows.coerceAtLeast(1)
        private set

    /** Bumped on every change, so a painter can tell a new picture from an old one. */
    @Volatile
    var version: Long = 0
        private set

    private val scrollback = ArrayDeque<TerminalLine>()
    private var grid = MutableList(this.rows) { TerminalLine() }
    private var saved: MutableList<TerminalLine>? = null
    private var dropped = 0L

    var cursorRow: Int = 0
        private set
    var cursorCol: Int = 0
        private set
    var cursorVisible: Boolean = true
        private set

    /** Cursor keys go in their application form (DECCKM). */
    var applicationCursorKeys: Boolean = false
        private set

    /** Pasted text is to be bracketed. */
    var bracketedPaste: Boolean = false
        private set

    /** The program asked for mouse reports, and in SGR form. */
    var mouseReporting: Boolean = false
        private set
    var sgrMouse: Boolean = false
        private set

    /** The alternate screen (a full-screen program) is shown. */
    val alternateScreen: Boolean get() = saved != null

    private var pendingWrap = false
    private var autoWrap = true
    private var top = 0
    private var bottom = this.rows - 1
    private var style = TerminalGlyph.BLANK
    private var savedCursor = Triple(0, 0, TerminalGlyph.BLANK)

    // Parser state.
    private var state = State.Ground
    private val params = StringBuilder()
    private var utf8Need = 0
    private var utf8Code = 0

    private enum class State { Ground, Escape, Csi, Osc, OscEscape, Charset }

    /** Lines scrolled off the top and kept. */
    val scrollbackSize: Int get() = scrollback.size

    /** Every line held: scrollback then the screen. */
    val lineCount: Int get() = scrollback.size + grid.size

    /** The absolute number of line 0. */
    val firstLine: Long get() = dropped

    /** Line [index], counted from the oldest kept line. */
    fun line(index: Int): TerminalLine =
        if (index < scrollback.size) scrollback[index] else grid[index - scrollback.size]

    /** Line [index], or an empty line when there is none. */
    fun lineOrEmpty(index: Int): TerminalLine =
        if (index in 0 until lineCount) line(index) else TerminalLine()

    fun feed(text: String) = feed(text.encodeToByteArray())

    @Synchronized
    fun feed(bytes: ByteArray) {
        if (bytes.isEmpty()) return
        for (byte in bytes) take(byte.toInt() and 0xff)
        version++
        onDirty()
    }

    /** Changes the size; lines are kept and cut only where drawn, the cursor stays inside. */
    @Synchronized
    fun resize(columns: Int, rows: Int) {
        val newCols = columns.coerceAtLeast(1)
        val newRows = rows.coerceAtLeast(1)
        if (newCols == cols && newRows == this.rows) return
        while (grid.size > newRows) {
            // Rows below the cursor go first; the rest scroll into the scrollback.
            if (grid.size - 1 > cursorRow) grid.removeAt(grid.size - 1)
            else {
                grid.removeAt(0).let { if (saved == null) keep(it) }
                cursorRow--
            }
        }
        while (grid.size < newRows) grid.add(TerminalLine())
        cols = newCols
        this.rows = newRows
        top = 0
        bottom = newRows - 1
        cursorRow = cursorRow.coerceIn(0, newRows - 1)
        cursorCol = cursorCol.coerceIn(0, newCols - 1)
        pendingWrap = false
        version++
        onDirty()
    }

    private fun take(b: Int) {
        when (state) {
            State.Ground -> ground(b)
            State.Escape -> escape(b)
            State.Csi -> csi(b)
            State.Osc -> if (b == 0x07) state = State.Ground else if (b == 0x1b) state = State.OscEscape
            State.OscEscape -> state = if (b == '\\'.code) State.Ground else State.Osc
            State.Charset -> state = State.Ground
        }
    }

    private fun ground(b: Int) {
        if (utf8Need > 0) {
            if (b and 0xc0 == 0x80) {
                utf8Code = (utf8Code shl 6) or (b and 0x3f)
                if (--utf8Need == 0) print(utf8Code)
                return
            }
            utf8Need = 0
            print(0xfffd)
        }
        when {
            b == 0x1b -> state = State.Escape
            b == 0x0d -> {
                cursorCol = 0
                pendingWrap = false
            }
            b == 0x0a || b == 0x0b || b == 0x0c -> lineFeed()
            b == 0x08 -> {
                if (cursorCol > 0) cursorCol--
                pendingWrap = false
            }
            b == 0x09 -> {
                cursorCol = minOf(cols - 1, (cursorCol / 8 + 1) * 8)
                pendingWrap = false
            }
            b < 0x20 || b == 0x7f -> Unit
            b < 0x80 -> print(b)
            b and 0xe0 == 0xc0 -> start(b and 0x1f, 1)
            b and 0xf0 == 0xe0 -> start(b and 0x0f, 2)
            b and 0xf8 == 0xf0 -> start(b and 0x07, 3)
            else -> print(0xfffd)
        }
    }

    private fun start(code: Int, need: Int) {
        utf8Code = code
        utf8Need = need
    }

    private fun escape(b: Int) {
        state = State.Ground
        when (b.toChar()) {
            '[' -> {
                params.setLength(0)
                state = State.Csi
            }
            ']' -> state = State.Osc
            '(', ')', '*', '+' -> state = State.Charset
            '7' -> saveCursor()
            '8' -> restoreCursor()
            'D' -> lineFeed()
            'E' -> {
                cursorCol = 0
                lineFeed()
            }
            'M' -> reverseIndex()
            'c' -> reset()
            else -> Unit
        }
    }

    private fun csi(b: Int) {
        if (b in 0x30..0x3f) {
            params.append(b.toChar())
            return
        }
        if (b in 0x20..0x2f) return
        state = State.Ground
        val raw = params.toString()
        val private = raw.startsWith("?")
        val args = raw.removePrefix("?").split(';').map { it.toIntOrNull() }
        fun arg(index: Int, default: Int = 1): Int = args.getOrNull(index)?.takeIf { it != 0 } ?: default
        pendingWrap = false
        when (b.toChar()) {
            'A' -> cursorRow = (cursorRow - arg(0)).coerceAtLeast(if (cursorRow >= top) top else 0)
            'B' -> cursorRow = (cursorRow + arg(0)).coerceAtMost(if (cursorRow <= bottom) bottom else rows - 1)
            'C' -> cursorCol = (cursorCol + arg(0)).coerceAtMost(cols - 1)
            'D' -> cursorCol = (cursorCol - arg(0)).coerceAtLeast(0)
            'E' -> {
                cursorRow = (cursorRow + arg(0)).coerceAtMost(rows - 1)
                cursorCol = 0
            }
            'F' -> {
                cursorRow = (cursorRow - arg(0)).coerceAtLeast(0)
                cursorCol = 0
            }
            'G', '`' -> cursorCol = (arg(0) - 1).coerceIn(0, cols - 1)
            'd' -> cursorRow = (arg(0) - 1).coerceIn(0, rows - 1)
            'H', 'f' -> {
                cursorRow = (arg(0) - 1).coerceIn(0, rows - 1)
                cursorCol = (arg(1) - 1).coerceIn(0, cols - 1)
            }
            'J' -> eraseDisplay(args.getOrNull(0) ?: 0)
            'K' -> eraseLine(args.getOrNull(0) ?: 0)
            'L' -> if (cursorRow in top..bottom) repeat(arg(0)) { scrollDown(cursorRow, bottom) }
            'M' -> if (cursorRow in top..bottom) repeat(arg(0)) { scrollUp(cursorRow, bottom, keep = false) }
            '@' -> insertCells(arg(0))
            'P' -> deleteCells(arg(0))
            'X' -> repeat(arg(0)) { col -> if (cursorCol + col < cols) grid[cursorRow].set(cursorCol + col, blank()) }
            'S' -> repeat(arg(0)) { scrollUp(top, bottom, keep = top == 0 && saved == null) }
            'T' -> repeat(arg(0)) { scrollDown(top, bottom) }
            'm' -> sgr(args)
            'r' -> {
                top = (arg(0) - 1).coerceIn(0, rows - 1)
                bottom = (arg(1, rows) - 1).coerceIn(top, rows - 1)
                cursorRow = 0
                cursorCol = 0
            }
            's' -> saveCursor()
            'u' -> restoreCursor()
            'h', 'l' -> if (private) mode(args, b.toChar() == 'h')
            else -> Unit
        }
    }

    private fun mode(args: List<Int?>, on: Boolean) {
        for (mode in args) when (mode) {
            25 -> cursorVisible = on
            1 -> applicationCursorKeys = on
            2004 -> bracketedPaste = on
            1000, 1002, 1003 -> mouseReporting = on
            1006 -> sgrMouse = on
            7 -> autoWrap = on
            47, 1047, 1049 -> alternate(on, mode == 1049)
        }
    }

    private fun alternate(on: Boolean, cursor: Boolean) {
        if (on && saved == null) {
            if (cursor) saveCursor()
            saved = grid
            grid = MutableList(rows) { TerminalLine() }
        } else if (!on && saved != null) {
            val old = saved!!
            var row = if (cursor) savedCursor.first else cursorRow
            while (old.size > rows) {
                // Rows below the cursor go first; the rest scroll into the scrollback.
                if (old.size - 1 > row) old.removeAt(old.size - 1)
                else {
                    keep(old.removeAt(0))
                    row--
                }
            }
            if (cursor) savedCursor = savedCursor.copy(first = row)
            grid = MutableList(rows) { old.getOrNull(it) ?: TerminalLine() }
            saved = null
            if (cursor) restoreCursor()
        }
    }

    private fun sgr(args: List<Int?>) {
        var index = 0
        if (args.isEmpty()) style = TerminalGlyph.BLANK
        while (index < args.size) {
            when (val code = args[index] ?: 0) {
                0 -> style = TerminalGlyph.BLANK
                1 -> style = style.copy(bold = true)
                2 -> style = style.copy(dim = true)
                3 -> style = style.copy(italic = true)
                4 -> style = style.copy(underline = true)
                7 -> style = style.copy(inverse = true)
                22 -> style = style.copy(bold = false, dim = false)
                23 -> style = style.copy(italic = false)
                24 -> style = style.copy(underline = false)
                27 -> style = style.copy(inverse = false)
                in 30..37 -> style = style.copy(fg = code - 30)
                39 -> style = style.copy(fg = TerminalGlyph.DEFAULT_COLOR)
                in 40..47 -> style = style.copy(bg = code - 40)
                49 -> style = style.copy(bg = TerminalGlyph.DEFAULT_COLOR)
                in 90..97 -> style = style.copy(fg = code - 90 + 8)
                in 100..107 -> style = style.copy(bg = code - 100 + 8)
                38, 48 -> {
                    val color = when (args.getOrNull(index + 1)) {
                        5 -> args.getOrNull(index + 2)?.also { index += 2 }
                        2 -> {
                            val r = args.getOrNull(index + 2) ?: 0
                            val g = args.getOrNull(index + 3) ?: 0
                            val b = args.getOrNull(index + 4) ?: 0
                            index += 4
                            TerminalGlyph.RGB_FLAG or ((r and 0xff) shl 16) or ((g and 0xff) shl 8) or (b and 0xff)
                        }
                        else -> null
                    }
                    if (color != null) style = if (code == 38) style.copy(fg = color) else style.copy(bg = color)
                }
            }
            index++
        }
    }

    private fun print(codepoint: Int) {
        val width = widthOf(codepoint)
        if (width == 0) return
        if (pendingWrap && autoWrap) {
            cursorCol = 0
            lineFeed()
        }
        pendingWrap = false
        if (width == 2 && cursorCol == cols - 1) {
            if (autoWrap) {
                grid[cursorRow].set(cursorCol, blank())
                cursorCol = 0
                lineFeed()
            } else return
        }
        val line = grid[cursorRow]
        line.set(cursorCol, style.copy(codepoint = codepoint, width = width))
        if (width == 2) line.set(cursorCol + 1, style.copy(codepoint = 0, width = 0))
        val next = cursorCol + width
        if (next >= cols) {
            cursorCol = cols - 1
            pendingWrap = true
        } else cursorCol = next
    }

    private fun lineFeed() {
        pendingWrap = false
        if (cursorRow == bottom) scrollUp(top, bottom, keep = top == 0 && saved == null)
        else if (cursorRow < rows - 1) cursorRow++
    }

    private fun reverseIndex() {
        if (cursorRow == top) scrollDown(top, bottom) else if (cursorRow > 0) cursorRow--
    }

    private fun scrollUp(from: Int, to: Int, keep: Boolean) {
        val gone = grid.removeAt(from)
        if (keep) keep(gone)
        grid.add(to, TerminalLine())
    }

    private fun scrollDown(from: Int, to: Int) {
        grid.removeAt(to)
        grid.add(from, TerminalLine())
    }

    private fun keep(line: TerminalLine) {
        scrollback.addLast(line)
        while (scrollback.size > maxScrollback) {
            scrollback.removeFirst()
            dropped++
        }
    }

    private fun eraseDisplay(mode: Int) {
        when (mode) {
            0 -> {
                eraseLine(0)
                for (row in cursorRow + 1 until rows) grid[row] = TerminalLine()
            }
            1 -> {
                eraseLine(1)
                for (row in 0 until cursorRow) grid[row] = TerminalLine()
            }
            2 -> for (row in 0 until rows) grid[row] = TerminalLine()
            3 -> {
                dropped += scrollback.size
                scrollback.clear()
            }
        }
    }

    private fun eraseLine(mode: Int) {
        val line = grid[cursorRow]
        when (mode) {
            0 -> while (line.cells.size > cursorCol) line.cells.removeAt(line.cells.size - 1)
            1 -> for (col in 0..minOf(cursorCol, cols - 1)) line.set(col, blank())
            2 -> line.cells.clear()
        }
    }

    private fun insertCells(count: Int) {
        val line = grid[cursorRow]
        repeat(count) { if (cursorCol <= line.cells.size) line.cells.add(cursorCol, blank()) }
        while (line.cells.size > cols) line.cells.removeAt(line.cells.size - 1)
    }

    private fun deleteCells(count: Int) {
        val line = grid[cursorRow]
        repeat(count) { if (cursorCol < line.cells.size) line.cells.removeAt(cursorCol) }
    }

    private fun blank(): TerminalGlyph = TerminalGlyph.BLANK.copy(bg = style.bg)

    private fun saveCursor() {
        savedCursor = Triple(cursorRow, cursorCol, style)
    }

    private fun restoreCursor() {
        cursorRow = savedCursor.first.coerceIn(0, rows - 1)
        cursorCol = savedCursor.second.coerceIn(0, cols - 1)
        style = savedCursor.third
        pendingWrap = false
    }

    private fun reset() {
        grid = MutableList(rows) { TerminalLine() }
        saved = null
        cursorRow = 0
        cursorCol = 0
        style = TerminalGlyph.BLANK
        top = 0
        bottom = rows - 1
        cursorVisible = true
        applicationCursorKeys = false
        bracketedPaste = false
        mouseReporting = false
        sgrMouse = false
        autoWrap = true
        pendingWrap = false
    }

    private companion object {
        /** Cells a codepoint takes: 0 for combining marks, 2 for East Asian wide and emoji. */
        fun widthOf(cp: Int): Int = when {
            cp == 0 -> 0
            Character.getType(cp) == Character.NON_SPACING_MARK.toInt() ||
                Character.getType(cp) == Character.ENCLOSING_MARK.toInt() ||
                cp == 0x200b || cp in 0xfe00..0xfe0f -> 0
            cp in 0x1100..0x115f || cp in 0x2e80..0xa4cf || cp in 0xac00..0xd7a3 ||
                cp in 0xf900..0xfaff || cp in 0xfe30..0xfe4f || cp in 0xff00..0xff60 ||
                cp in 0xffe0..0xffe6 || cp in 0x1f300..0x1f64f || cp in 0x1f900..0x1f9ff ||
                cp in 0x20000..0x3fffd -> 2
            else -> 1
        }
    }
}
