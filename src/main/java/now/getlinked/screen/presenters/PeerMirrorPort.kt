package now.getlinked.screen.presenters

import kotlinx.coroutines.flow.StateFlow

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.TouchPhase
import now.getlinked.link.domain.Fingerprint
import now.getlinked.screen.application.PeerMirrorState
import now.getlinked.screen.domain.PeerMirrorInput
import now.getlinked.shortcuts.domain.ShortcutKey

/**
 * The UI's port onto mirroring this device's screen to a peer, and onto driving the mirrored peer.
 */
interface PeerMirrorPort {
    /**
     * The peer this screen is mirrored with, if any, together with the mirror's state.
     */
    val state: StateFlow<Pair<Fingerprint, PeerMirrorState>?>

    /**
     * Start mirroring the screen to [peer] — `false` if it could not be started.
     */
    fun start(peer: Fingerprint): Boolean

    /** Stop mirroring. */
    fun stop()

    /**
     * Ask the mirrored peer for input — `false` if the request could not be made.
     */
    fun ask(): Boolean

    /**
     * Relay a touch at [x]/[y].
     */
    fun touch(
        phase: TouchPhase,
        x: Float,
        y: Float,
    )

    /** Relay Back. */
    fun back()

    /** Relay Home. */
    fun home()

    /** Relay Recents. */
    fun recents()

    /**
     * Set what the mirrored peer may be driven with.
     */
    fun input(mode: PeerMirrorInput)

    /** Relay pointer events. */
    fun pointer(events: List<InputEvent>)

    /**
     * Relay a shortcut.
     */
    fun shortcut(key: ShortcutKey)

    /**
     * Relay [text] as keystrokes.
     */
    fun type(text: String)

    /** The shortcuts currently held. */
    val held: StateFlow<Set<ShortcutKey>>
}
