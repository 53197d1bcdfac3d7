/*
 * Sets the rules for the floating session window. window builds a SessionWindow from live facts,
 * and aspectOf chooses the window's shape. presence and the two smaller overloads decide how
 * delivery lightens when the window is hidden or small. terminalTail, terminalGrid and wrapTail
 * work out which terminal lines and wrapped rows fit the window.
 */
package now.getlinked.sessionwindow.application

import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.sessionwindow.domain.SessionFacts
import now.getlinked.sessionwindow.domain.SessionKind
import now.getlinked.sessionwindow.domain.SessionWindow
import now.getlinked.sessionwindow.domain.WindowAspect
import now.getlinked.sessionwindow.domain.WindowButton
import now.getlinked.sessionwindow.domain.WindowToggle

/**
 * The rules the session window holds to.
 */
object SessionWindows {

    /** Longest side of the smaller picture. */
    const val SMALL_MAX_SIZE = 960

    /** The shape for one session. Null unless the session is live. */
    fun window(
        facts: SessionFacts?,
        latencyMs: Int? = null,
        route: ConnectionLabel? = null,
    ): SessionWindow? {
        // Null or non-live facts give no window, which entersOnLeave then treats as nothing to
        // show.
        val current = facts?.takeIf { it.live } ?: return null
        return SessionWindow(
            kind = current.kind,
            title = current.title,
            aspect = aspectOf(current),
            toggles = buildList {
                // Terminal sessions get only End, while other kinds add Mic and Sound only when
                // those facts are non-null, and End is always last.
                if (current.kind != SessionKind.Terminal) {
                    current.mic?.let { add(WindowToggle(WindowButton.Mic, it)) }
                    current.sound?.let { add(WindowToggle(WindowButton.Sound, it)) }
                }
                add(WindowToggle(WindowButton.End))
            },
            peer = current.peer,
            latencyMs = latencyMs,
            route = route,
            preview = current.kind != SessionKind.Terminal && current.video,
        )
    }

    /**
     * Every branch passes through fitted(), and RemoteScreen and Mirror use the reported size as
     * it stands, even when it is zero.
     */
    fun aspectOf(facts: SessionFacts): WindowAspect = when (facts.kind) {
        SessionKind.Terminal -> WindowAspect.TERMINAL
        // Audio-only LookAndListen sessions take the listening shape whatever size is reported.
        SessionKind.LookAndListen -> if (!facts.video) WindowAspect.LISTENING else when {
            // The reported size when there is one; otherwise a camera shape by orientation.
            facts.width > 0 && facts.height > 0 -> WindowAspect(facts.width, facts.height)
            facts.tall -> WindowAspect.TALL_CAMERA
            else -> WindowAspect.WIDE_CAMERA
        }
        SessionKind.RemoteScreen, SessionKind.Mirror ->
            WindowAspect(facts.width, facts.height)
    }.fitted()

    /**
     * Whether leaving the session screen should put the window over the list.
     */
    fun entersOnLeave(
        window: SessionWindow?,
        onSessionScreen: Boolean,
        supported: Boolean,
    ): Boolean = window != null && onSessionScreen && supported

    /**
     * What the lifecycle does for a window that is or is not visible.
     */
    fun presence(
        visible: Boolean,
        small: Boolean,
    ): Presence = Presence(
        away = !visible,
        decode = visible,
        smaller = visible && small,
    )

    /**
     * Hidden means away and no decoding, and smaller holds only when the window is both visible
     * and small.
     */
    data class Presence(
        val away: Boolean,
        val decode: Boolean,
        val smaller: Boolean,
    )

    /** A lighter delivery for the small window. */
    fun smaller(full: ScreenMessage.Start): ScreenMessage.Start =
        // Bitrate only.
        full.copy(bitrate = minOf(full.bitrate, 2_000_000))

    /**
     * The screen size scaled so its longer side fits [SMALL_MAX_SIZE], keeping its proportions.
     */
    fun smaller(screen: Pair<Int, Int>): Pair<Int, Int> {
        // For example, 1920 by 1080 scales by 0.5 to 960 by 540, and each side is then truncated
        // to an even number of at least 2.
        val (width, height) = screen
        val longest = maxOf(width, height)
        // The screen comes back unchanged when it already fits, or when either side is zero or
        // negative.
        if (longest <= SMALL_MAX_SIZE || width <= 0 || height <= 0) return screen
        val scale = SMALL_MAX_SIZE.toFloat() / longest
        return even(width * scale) to even(height * scale)
    }

    /** Truncated down to an even size, at least 2. */
    private fun even(size: Float): Int = maxOf(2, (size.toInt() / 2) * 2)

    /**
     * The slice of a terminal scrollback that the session window can show.
     *
     * The rule is bottom-anchored: the cursor line is always the last row of the returned range.
     *
     * @param lineCount total number of lines currently in the emulator buffer.
     * @param scrollback lines that have scrolled off the top.
     * @param cursorRow row within the current viewport where the cursor rests (0-based).
     * @param rows viewport height in rows.
     */
    fun terminalTail(lineCount: Int, scrollback: Int, cursorRow: Int, rows: Int): IntRange {
        // Nothing is shown when the buffer is empty or the viewport has no rows.
        if (lineCount <= 0 || rows <= 0) return IntRange.EMPTY
        val cursorAbs = (scrollback + cursorRow).coerceIn(0, lineCount - 1)
        val start = (cursorAbs - rows + 1).coerceAtLeast(0)
        return start..cursorAbs
    }

    /** How many whole character cells fit the given space, at least one each way. */
    fun terminalGrid(
        width: Float,
        height: Float,
        charWidth: Float,
        lineHeight: Float,
    ): TerminalGrid = TerminalGrid(
        // Whole cells only.
        cols = if (charWidth > 0f) (width / charWidth).toInt().coerceAtLeast(1) else 1,
        rows = if (lineHeight > 0f) (height / lineHeight).toInt().coerceAtLeast(1) else 1,
    )

    data class TerminalGrid(val cols: Int, val rows: Int)

    /** One painted row and the logical line it shows from. */
    data class WrappedRow(val line: Int, val start: Int, val end: Int)

    /**
     * The last [rows] rows once every line is cut to [cols], counted from the bottom.
     *
     * It walks up only as far as it must.
     */
    fun wrapTail(lengths: List<Int>, cols: Int, rows: Int): List<WrappedRow> {
        // Returns no rows when cols or rows is zero or negative.
        if (cols <= 0 || rows <= 0) return emptyList()
        val out = ArrayDeque<WrappedRow>()
        for (line in lengths.indices.reversed()) {
            val length = lengths[line].coerceAtLeast(0)
            // An empty line still takes one row, and with 80 columns a line of length 81 splits
            // into the rows 0 to 80 and 80 to 81.
            val count = if (length == 0) 1 else (length + cols - 1) / cols
            // Rows are pushed to the front, so the result reads top to bottom. The walk stops once
            // it has enough rows and never visits earlier lines. If it runs out of lines first, it
            // returns every row it found.
            for (row in count - 1 downTo 0) {
                out.addFirst(WrappedRow(line, row * cols, minOf(length, (row + 1) * cols)))
                if (out.size == rows) return out.toList()
            }
        }
        return out.toList()
    }
}
