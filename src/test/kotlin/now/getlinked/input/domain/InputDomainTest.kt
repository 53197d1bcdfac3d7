package now.getlinked.input.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import now.getlinked.shortcuts.domain.ShortcutKey

class InputDomainTest {
    @Test
    fun inputLinesRoundTripEveryEventAndSkipBadLines() {
        val events = listOf(
            InputEvent.Key(true, 29, 0x1000, "a b\nc", InputEvent.MacKeystroke(true, 0, 0x40000)),
            InputEvent.Key(false, 0, 0, ""),
            InputEvent.MacKeystroke(false, 0x37, 0x100000),
            InputEvent.MacSystem(MacSystemKey.VolumeUp, 0),
            InputEvent.Place(0.25f, 0.75f),
            InputEvent.Move(-3.5f, 2f),
            InputEvent.Press(MouseButton.Secondary),
            InputEvent.Release(MouseButton.Secondary),
            InputEvent.Scroll(4, -8),
            InputEvent.Gesture(GestureKind.Pinch, 1.5f),
        )
        val body = InputLines.encode(events) + "X 1 2\nP nope\n".encodeToByteArray()
        assertEquals(events, InputLines.decode(body))
    }

    @Test
    fun aTypedHyphenKeepsItsText() {
        val hyphen = listOf(InputEvent.Key(true, 69, 0, "-"))
        assertEquals(hyphen, InputLines.decode(InputLines.encode(hyphen)))
    }

    @Test
    fun theShortcutBarsCommandReachesTheMacAsCommandAlone() {
        assertEquals(0x100000L, MacKeys.macFlags(MacShortcuts.key(ShortcutKey.Command)!!.meta))
    }

    @Test
    fun aTrackpadFlickMovesWithoutClicking() {
        val gestures = PointerGestures(InputMode.Trackpad, 1f, 1000f, 1000f)
        gestures.next(TouchFrame(0, listOf(TouchPoint(100f, 100f))))
        gestures.next(TouchFrame(50, listOf(TouchPoint(150f, 100f))))
        gestures.next(TouchFrame(100, emptyList()))
        assertEquals(emptyList(), gestures.tick(1000))
    }

    @Test
    fun macKeysTranslateKeysAndModifiersBothWays() {
        assertEquals(0x00, MacKeys.macCode(29)) // A
        assertEquals(0x35, MacKeys.macCode(111)) // Escape
        assertNull(MacKeys.macCode(3)) // Home button
        val meta = 0x1 or 0x10000
        assertEquals(0x20000L or 0x100000L, MacKeys.macFlags(meta))
        assertEquals(meta, MacKeys.androidMeta(MacKeys.macFlags(meta)))
        assertTrue(MacKeys.isShortcut(0x1000))
    }

    @Test
    fun desktopFindsOuterEdgesOnlyAndPlacesTheReturn() {
        val left = ScreenFrame(0.0, 0.0, 1000.0, 500.0)
        val right = ScreenFrame(1000.0, 0.0, 1000.0, 500.0)
        val desk = Desktop(listOf(left, right))
        // The inner edge between the two screens is no crossing.
        assertNull(desk.edgeAt(999.0, 100.0, ScreenEdge.Right))
        val out = desk.edgeAt(1999.0, 249.5, ScreenEdge.Right)!!
        assertEquals(right, out.screen)
        assertEquals(0.5, out.at, 0.001)
        assertEquals(0.0 to 499.0, desk.pointBack(ScreenEdge.Left, 1.0, previous = null))
        assertNull(Desktop(emptyList()).pointBack(ScreenEdge.Top, 0.5, null))
    }

    @Test
    fun touchStrokePressesOnceAndReleasesOnCancel() {
        val stroke = TouchStroke()
        assertEquals(emptyList(), stroke.next(TouchPhase.Move, 0.1f, 0.1f))
        assertEquals(listOf(InputEvent.Place(0f, 1f), InputEvent.Press(MouseButton.Primary)), stroke.next(TouchPhase.Down, -1f, 2f))
        assertEquals(listOf<InputEvent>(InputEvent.Release(MouseButton.Primary)), stroke.next(TouchPhase.Cancel, 0f, 0f))
        assertEquals(emptyList(), stroke.next(TouchPhase.Up, 0f, 0f))
    }
}
