package now.getlinked.remote.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.input.domain.InputEvent

class MacKeyboardTest {
    private fun cap(label: String) = MacKeyboard.keys(mac = true).first { it.cap.label == label }.cap

    @Test
    fun `keys send their Mac codes and read back as the legend the Mac shows`() {
        val a = cap("A")
        val shifted = MacModifiers().down(MacModifier.LeftShift).modifiers
        assertEquals(InputEvent.MacKeystroke(down = true, code = 0x00, flags = 0x20000L), shifted.sends(a))
        assertEquals("A", KeyPopup.sent(a, shifted.on))
        assertEquals("a", KeyPopup.sent(a))
        assertEquals("⌘A", SentLegend.keystroke(0x00, 0x100000L))
        assertEquals("å", KeyPopup.legend(a, setOf(MacModifier.LeftOption)))
        // Fn turns the arrows into Home/End and takes a system key's role away.
        val fn = MacModifiers().toggle(MacModifier.Fn).modifiers
        assertEquals("home", SentLegend.of(listOf(fn.keystroke(0x7B))))
        assertEquals(null, fn.systemOf(cap("🔊")))
        assertEquals(26, MacKeyboard.letterCodes.size)
    }
}
