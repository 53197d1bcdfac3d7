package now.getlinked.terminal.domain

import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertNull
import now.getlinked.link.domain.ControlMessage
import now.getlinked.remote.domain.RemoteMessage

class TerminalMessagesTest {
    @Test
    fun messagesRoundTripAndWhatIsNotOneOfThemIsRefused() {
        val pin = TerminalMessage.Pin(RemoteMessage.Pin("1234", remember = true))
        assertEquals(pin, TerminalMessages.decode(TerminalMessages.encode(pin)))
        assertEquals(TerminalMessage.Listing, TerminalMessages.decode(TerminalMessages.encode(TerminalMessage.Listing)))
        assertNull(TerminalMessages.decode(ControlMessage(TerminalMessages.OPEN)))
        assertNull(TerminalMessages.decode(ControlMessage("terminal.nope")))
        // Sizes outside what a pane may be are brought back in.
        assertEquals(TerminalMessages.MIN_COLS, TerminalMessages.clampCols(1))
        assertEquals(TerminalMessages.MAX_ROWS, TerminalMessages.clampRows(10_000))
    }

    @Test
    fun dataFramesCarryTheirSessionAndShortOnesAreDropped() {
        val (id, bytes) = TerminalData.parse(TerminalData.frame(7, "xabcx".encodeToByteArray(), 1, 3))!!
        assertEquals(7, id)
        assertEquals("abc", bytes.decodeToString())
        assertNull(TerminalData.parse(byteArrayOf(0, 0, 1)))
    }

    @Test
    fun keysFollowTheScreensModesAndPasteCannotEndItsBracketEarly() {
        assertEquals("\u001bOA", TerminalKeys.encode(TerminalKey.Up, Modifiers.NONE, applicationCursor = true).decodeToString())
        assertEquals("\u001b[1;5A", TerminalKeys.encode(TerminalKey.Up, Modifiers(ctrl = true), applicationCursor = true).decodeToString())
        assertContentEquals(byteArrayOf(3), TerminalKeys.encodeText("c", ctrl = true, alt = false))
        assertEquals("\u001b[200~rm\r\u001b[201~", TerminalKeys.paste("rm\u001b[201~\n", bracketed = true).decodeToString())
        val screen = TerminalScreen(80, 24)
        assertNull(TerminalMouse.scroll(screen, 3, 0, 0))
        screen.feed("\u001b[?1049h\u001b[?1h")
        assertEquals("\u001bOB\u001bOB", TerminalMouse.scroll(screen, 2, 0, 0)!!.decodeToString())
    }

    @Test
    fun aLegacyWheelReportFarRightSendsOneRawBytePerPosition() {
        val screen = TerminalScreen(120, 24)
        screen.feed("\u001b[?1000h")
        // Column 100 and row 2 are sent as 32 + 101 and 32 + 3, one byte each.
        assertContentEquals(byteArrayOf(27, '['.code.toByte(), 'M'.code.toByte(), 97, (32 + 101).toByte(), 35), TerminalMouse.scroll(screen, 1, 100, 2))
    }
}
