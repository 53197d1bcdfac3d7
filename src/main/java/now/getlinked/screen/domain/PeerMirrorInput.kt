/*
 * Lists the three ways a peer's mirrored screen takes input, tying Trackpad and Mouse to the
 * matching InputMode.
 */
package now.getlinked.screen.domain

import now.getlinked.input.domain.InputMode

/**
 * How the peer's mirrored screen takes input; [gestures] is null when it is
 * touched directly.
 */
enum class PeerMirrorInput(val gestures: InputMode?) {
    Touch(gestures = null),
    Trackpad(gestures = InputMode.Trackpad),
    Mouse(gestures = InputMode.Mouse),
}
