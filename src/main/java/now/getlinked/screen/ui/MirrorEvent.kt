/*
 * Events the mirror room sends to the host that wires it up. Touch carries a phase and a spot on
 * the picture, and Key carries keycode and meta state. The rest carry at most a flag, so a host
 * can match on every subtype in one exhaustive `when`.
 */
package now.getlinked.screen.ui

import now.getlinked.input.domain.TouchPhase

/**
 * What the mirror room reports back to the wiring that hosts it. A press carries the
 * spot on the picture; the rest are actions the room only names; it never performs them.
 */
sealed interface MirrorEvent {
    data class Touch(val phase: TouchPhase, val x: Float, val y: Float) : MirrorEvent

    /**
     * A key pressed on the focused picture, carried by keycode and meta state.
     * [down] false is the key lifting.
     */
    data class Key(val down: Boolean, val code: Int, val meta: Int, val text: String? = null) : MirrorEvent

    /** Picture control switched on or off. */
    data class ControlChanged(val on: Boolean) : MirrorEvent

    data object Back : MirrorEvent

    data object Home : MirrorEvent

    /** Recent apps, the far side's task switcher. */
    data object Recents : MirrorEvent

    data object Rotate : MirrorEvent

    data object Screenshot : MirrorEvent

    data object OpenPicture : MirrorEvent

    /** The decoder notice has been shown. */
    data object DecoderNoticeShown : MirrorEvent

    /**
     * Stop carries no data. Whatever stopping means is left to the host.
     */
    data object Stop : MirrorEvent
}
