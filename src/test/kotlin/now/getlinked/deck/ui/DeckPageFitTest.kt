package now.getlinked.deck.ui

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import now.getlinked.deck.application.DeckPageUi
import now.getlinked.deck.application.DeckTile
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.deck.domain.DeckColour

/** Arranging the phone's deck: a tile dragged onto another page's chip lands where that page has room; a key combo is captured. */
class DeckPageFitTest {
    private fun tile(x: Int, y: Int, w: Int = 1) =
        DeckTile(x, y, w, 1, DeckTileContent.Button("a$x$y", "A", "bolt", DeckColour.Blue, false, null, false, false))

    private val state = DeckUiState(
        columns = 4,
        pages = listOf(
            DeckPageUi("Work", emptyList()),
            DeckPageUi("Media", listOf(tile(0, 0, w = 2), tile(2, 0), tile(3, 0), tile(1, 1))),
        ),
    )

    @Test
    fun `a turned tile takes the target page's first free spot, row by row`() {
        assertEquals(0 to 0, pageFit(state, toPage = 0, w = 2, h = 2))
        // Row 0 of Media is full and (1, 1) is taken, so a 2-wide tile goes to (2, 1).
        assertEquals(2 to 1, pageFit(state, toPage = 1, w = 2, h = 1))
        assertEquals(0 to 1, pageFit(state, toPage = 1, w = 1, h = 1))
    }

    @Test
    fun `no spot on a page that does not exist or for a tile wider than the deck`() {
        assertNull(pageFit(state, toPage = 2, w = 1, h = 1))
        assertNull(pageFit(state, toPage = 0, w = 5, h = 1))
    }

    @OptIn(InternalComposeUiApi::class) // the key event built by hand
    @Test
    fun `a captured combo names the letter or digit pressed, not the character its modifiers make`() {
        // The characters a keyboard gives: ctrl+K the control character 0x0b, shift+1 "!".
        assertEquals("ctrl+k", DeckKeyCombos.of(KeyEvent(Key.K, KeyEventType.KeyDown, codePoint = 0x0b, isCtrlPressed = true)))
        assertEquals("shift+1", DeckKeyCombos.of(KeyEvent(Key.One, KeyEventType.KeyDown, codePoint = '!'.code, isShiftPressed = true)))
    }
}
