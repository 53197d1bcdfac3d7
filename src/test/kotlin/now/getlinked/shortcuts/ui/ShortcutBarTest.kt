package now.getlinked.shortcuts.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextDecoration
import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.designsystem.LinkTheme
import now.getlinked.shortcuts.domain.ShortcutKey

@OptIn(ExperimentalTestApi::class)
class ShortcutBarTest {
    private val keys = listOf(ShortcutKey.Escape, ShortcutKey.Tab, ShortcutKey.Command, ShortcutKey.Control, ShortcutKey.Option)

    /**
     * A key long-pressed near its right edge is lifted where it lies: its neighbour stays put while
     * the finger rests, and letting go there moves nothing.
     */
    @Test
    fun aKeyHeldInPlaceMovesNothing() = runComposeUiTest {
        val moves = mutableListOf<Pair<ShortcutKey, Int>>()
        setContent { LinkTheme { ShortcutBar(keys, emptySet(), {}, { key, to -> moves += key to to }, {}) } }
        val next = onNodeWithTag(shortcutKeyTag(ShortcutKey.Command))
        val nextLeft = next.getBoundsInRoot().left
        onNodeWithTag(shortcutKeyTag(ShortcutKey.Tab)).performTouchInput { down(Offset(width * 0.9f, centerY)) }
        mainClock.advanceTimeBy(2_000)
        waitForIdle()
        assertEquals(nextLeft, next.getBoundsInRoot().left)
        onNodeWithTag(shortcutKeyTag(ShortcutKey.Tab)).performTouchInput { up() }
        waitForIdle()
        assertEquals(emptyList(), moves)
    }

    /** Tapping a held modifier lets it go, so its popup strikes the legend through. */
    @Test
    fun aHeldKeysPopupIsCrossed() = runComposeUiTest {
        setContent { LinkTheme { ShortcutBar(keys, setOf(ShortcutKey.Command), {}, { _, _ -> }, {}) } }
        mainClock.autoAdvance = false
        onNodeWithTag(shortcutKeyTag(ShortcutKey.Command)).performClick()
        mainClock.advanceTimeByFrame()
        mainClock.advanceTimeByFrame()
        val layouts = mutableListOf<TextLayoutResult>()
        onNodeWithTag(SHORTCUT_POPUP_TAG).onChildren().onFirst().fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        assertEquals(TextDecoration.LineThrough, layouts.single().layoutInput.style.textDecoration)
    }

    /**
     * A key grabbed near its left edge and dragged until its centre passes its neighbour's is
     * dropped past that neighbour, where the row shows it, though the finger has not reached it.
     */
    @Test
    fun aKeyDropsWhereTheRowShowsIt() = runComposeUiTest {
        val moves = mutableListOf<Pair<ShortcutKey, Int>>()
        setContent { LinkTheme { ShortcutBar(keys, emptySet(), {}, { key, to -> moves += key to to }, {}) } }
        val tab = onNodeWithTag(shortcutKeyTag(ShortcutKey.Tab)).getBoundsInRoot()
        val next = onNodeWithTag(shortcutKeyTag(ShortcutKey.Command)).getBoundsInRoot()
        // Half the way from Tab's centre to Command's centre.
        val by = with(density) { ((next.left + next.right - tab.left - tab.right) / 4).toPx() }
        onNodeWithTag(shortcutKeyTag(ShortcutKey.Tab)).performTouchInput { down(Offset(width * 0.1f, centerY)) }
        mainClock.advanceTimeBy(2_000)
        onNodeWithTag(shortcutKeyTag(ShortcutKey.Tab)).performTouchInput { moveBy(Offset(by, 0f)) }
        waitForIdle()
        onNodeWithTag(shortcutKeyTag(ShortcutKey.Tab)).performTouchInput { up() }
        waitForIdle()
        assertEquals(listOf(ShortcutKey.Tab to 2), moves)
    }
}
