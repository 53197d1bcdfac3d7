package now.getlinked.mac.terminal.presenters

import androidx.compose.ui.input.key.Key
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class MacTerminalKeysTest {
    private fun sent(
        key: Key,
        codePoint: Int = 0,
        ctrl: Boolean = false,
        alt: Boolean = false,
        shift: Boolean = false,
        application: Boolean = false,
    ): String {
        val action = MacTerminalKeys.map(key, codePoint, ctrl, alt, shift, meta = false, applicationCursorKeys = application)
        return assertIs<MacTerminalKeyAction.Send>(action).bytes.decodeToString()
    }

    @Test
    fun cursorKeysFollowTheScreenModeAndModifiers() {
        assertEquals("\u001b[A", sent(Key.DirectionUp))
        assertEquals("\u001bOA", sent(Key.DirectionUp, application = true))
        // A modifier always uses the CSI form with xterm's parameter: Shift+Control is 1+1+4.
        assertEquals("\u001b[1;6D", sent(Key.DirectionLeft, shift = true, ctrl = true, application = true))
        assertEquals("\u001b[3~", sent(Key.Delete))
        assertEquals("\u001b[Z", sent(Key.Tab, shift = true))
    }

    @Test
    fun controlOptionAndTypedText() {
        assertEquals("\u0003", sent(Key.C, codePoint = 3, ctrl = true))
        assertEquals("\u001bb", sent(Key.B, codePoint = 'b'.code, alt = true))
        assertEquals("é", sent(Key.E, codePoint = 'é'.code))
        assertEquals("\r", sent(Key.Enter, codePoint = '\n'.code))
    }

    @Test
    fun commandShortcutsAreActionsNotBytes() {
        fun cmd(key: Key) = MacTerminalKeys.map(key, 0, ctrl = false, alt = false, shift = false, meta = true, applicationCursorKeys = false)
        assertEquals(MacTerminalKeyAction.Copy, cmd(Key.C))
        assertEquals(MacTerminalKeyAction.Paste, cmd(Key.V))
        assertEquals(MacTerminalKeyAction.CloseTab, cmd(Key.W))
        assertEquals(MacTerminalKeyAction.Pass, cmd(Key.Q))
    }
}
