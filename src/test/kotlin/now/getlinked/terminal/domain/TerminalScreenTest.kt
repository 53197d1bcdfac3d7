package now.getlinked.terminal.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class TerminalScreenTest {
    private fun TerminalScreen.text(index: Int) = line(index).text

    @Test
    fun outputScrollsIntoScrollbackWithColoursKept() {
        val screen = TerminalScreen(10, 3)
        screen.feed("\u001b[1;32mone\u001b[0m\r\ntwo\r\nthree\r\nfour")
        assertEquals(1, screen.scrollbackSize)
        assertEquals(listOf("one", "two", "three", "four"), (0 until screen.lineCount).map { screen.text(it) })
        val glyph = screen.line(0).glyph(0)
        assertTrue(glyph.bold)
        assertEquals(2, glyph.fg)
        assertEquals(2 to 4, screen.cursorRow to screen.cursorCol)
    }

    @Test
    fun cursorMovesEraseAndWrap() {
        val screen = TerminalScreen(5, 2)
        screen.feed("abcdefg")
        assertEquals("abcde", screen.text(0))
        assertEquals("fg", screen.text(1))
        screen.feed("\u001b[1;2H\u001b[K")
        assertEquals("a", screen.text(0))
        screen.feed("\u001b[2J\u001b[?25l")
        assertEquals("", screen.text(1))
        assertFalse(screen.cursorVisible)
    }

    @Test
    fun alternateScreenLeavesTheMainScreenAsItWas() {
        val screen = TerminalScreen(8, 2)
        screen.feed("shell$ ")
        screen.feed("\u001b[?1049h\u001b[Hvim")
        assertEquals("vim", screen.text(screen.scrollbackSize))
        screen.feed("\u001b[?1049l")
        assertEquals("shell$", screen.text(screen.scrollbackSize))
        assertEquals(7, screen.cursorCol)
    }

    @Test
    fun aShrinkDuringAFullScreenProgramKeepsTheShellsBottomLinesAndNoneOfTheProgramsOwn() {
        val screen = TerminalScreen(10, 4)
        screen.feed("a\r\nb\r\nc\r\nd$ ")
        screen.feed("\u001b[?1049h\u001b[4;1Hvim")
        screen.resize(10, 2)
        screen.feed("\u001b[?1049l")
        assertEquals(listOf("a", "b", "c", "d$"), (0 until screen.lineCount).map { screen.text(it) })
        assertEquals(1 to 3, screen.cursorRow to screen.cursorCol)
    }

    @Test
    fun aFullResetTurnsOffTheModesAProgramLeftOn() {
        val screen = TerminalScreen(10, 2)
        screen.feed("\u001b[?1000h\u001b[?1006h\u001b[?2004h\u001b[?1h")
        screen.feed("\u001bc")
        assertFalse(screen.mouseReporting || screen.sgrMouse || screen.bracketedPaste || screen.applicationCursorKeys)
    }

    @Test
    fun utf8AndWideCharactersTakeTheirCells() {
        val screen = TerminalScreen(6, 1)
        screen.feed("é漢x".encodeToByteArray())
        val line = screen.line(0)
        assertEquals(listOf(1, 2, 0, 1), (0 until 4).map { line.width(it) })
        assertEquals("é漢x", line.text)
        val selection = TerminalSelection.word(screen, 0, 2)
        assertEquals("é漢x", selection.text(screen))
    }
}
