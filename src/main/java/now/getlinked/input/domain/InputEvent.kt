/*
 * The input events one device sends another: keys (Android key codes or Mac keystrokes), pointer
 * placements and moves, buttons, scrolls and gestures.
 */
package now.getlinked.input.domain

import now.getlinked.link.domain.DeviceKind

/** One input event. Positions are fractions of the shown picture; moves are in host points. */
sealed interface InputEvent {

    /**
     * A key by Android key code and meta state; code 0 with [text] types the text. [mac] is the
     * same key as a Mac keystroke, when the sender knows it.
     */
    data class Key(
        val down: Boolean,
        val code: Int,
        val meta: Int,
        val text: String? = null,
        val mac: MacKeystroke? = null,
    ) : InputEvent

    /** A key by macOS virtual key code, with the Mac's modifier flags. */
    data class MacKeystroke(val down: Boolean, val code: Int, val flags: Long) : InputEvent

    /** A Mac system key (brightness, volume, media), with modifier flags. */
    data class MacSystem(val key: MacSystemKey, val flags: Long) : InputEvent

    /** The pointer placed at a fraction of the picture. */
    data class Place(val x: Float, val y: Float) : InputEvent

    /** The pointer moved by a delta in host points. */
    data class Move(val dx: Float, val dy: Float) : InputEvent

    data class Press(val button: MouseButton) : InputEvent

    data class Release(val button: MouseButton) : InputEvent

    /** A scroll by a delta in points; down and right are positive. */
    data class Scroll(val dx: Float, val dy: Float) : InputEvent {
        constructor(dx: Int, dy: Int) : this(dx.toFloat(), dy.toFloat())
    }

    /** A gesture: a pinch's ratio, or a swipe. */
    data class Gesture(val kind: GestureKind, val intensity: Float = 1f) : InputEvent

    companion object {
        /** Android meta bits, as the Key events carry them. */
        const val SHIFT_DOWN_MASK = 0x1
        const val ALT_DOWN_MASK = 0x2
        const val CTRL_DOWN_MASK = 0x1000
        const val META_DOWN_MASK = 0x10000
    }
}

/** The mouse buttons. */
enum class MouseButton { Primary, Secondary, Middle, Back, Forward }

/** Gestures the host understands. */
enum class GestureKind { Pinch, SwipeUp, SwipeDown }

/** Mac keys that are not on the keyboard's key codes: the top-row system keys. */
enum class MacSystemKey {
    BrightnessDown,
    BrightnessUp,
    VolumeDown,
    VolumeUp,
    Mute,
    Previous,
    PlayPause,
    Next,
    MissionControl,
    Launchpad,
}


/** How a touch screen drives the pointer: placing it where it is touched, or like a trackpad. */
@kotlinx.serialization.Serializable
enum class InputMode {
    Mouse,
    Trackpad;

    companion object {
        /** A phone drives the pointer like a trackpad; a bigger screen places it where touched. */
        fun defaultFor(kind: DeviceKind): InputMode = if (kind == DeviceKind.Phone) Trackpad else Mouse
    }
}

/** A chosen input mode and when it was chosen. */
data class InputModeChoice(val mode: InputMode, val at: Long) {
    /** Whichever of the two was chosen later; this one on a tie. */
    fun newer(other: InputModeChoice): InputModeChoice = if (other.at > at) other else this
}

/** The phases of one touch. */
enum class TouchPhase { Down, Move, Up, Cancel }

/** One finger on the glass, in view pixels. */
data class TouchPoint(val x: Float, val y: Float)

/** The fingers down at one moment; no points means every finger is up. */
data class TouchFrame(val timeMs: Long, val points: List<TouchPoint>)

/** The edges of a screen. */
enum class ScreenEdge {
    Left,
    Right,
    Top,
    Bottom;

    val opposite: ScreenEdge
        get() = when (this) {
            Left -> Right
            Right -> Left
            Top -> Bottom
            Bottom -> Top
        }
}

/** The trackpad speed levels a user can pick. */
object TrackpadSpeed {
    const val MIN = 1
    const val MAX = 10

    fun clamp(level: Int): Int = level.coerceIn(MIN, MAX)
}

/** A local zoom of the shown picture that pinches and pans act on instead of the host. */
interface LocalZoom {
    /** How far the picture is zoomed in; 1 is not zoomed. */
    val scale: Float

    /** The share of the picture's width in view. */
    val shownWidth: Float

    /** A view position (fractions) as a position in the picture (fractions). */
    fun toPicture(viewX: Float, viewY: Float): Pair<Float, Float>

    fun pinch(focusX: Float, focusY: Float, ratio: Float)

    fun pan(dx: Float, dy: Float)

    fun reset()
}
