/*
 * The mirror page's port onto the link's PeerMirror: the watched device and its state, starting
 * and stopping the mirror, asking for control, and the touches, keys and text sent to the device.
 */
package now.getlinked.screen.presenters

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.TouchPhase
import now.getlinked.link.domain.Fingerprint
import now.getlinked.screen.application.PeerMirror
import now.getlinked.screen.domain.PeerMirrorInput
import now.getlinked.shortcuts.domain.ShortcutKey

/** [PeerMirrorPort] over [mirror]. */
class PeerMirrorLink(private val mirror: PeerMirror) : PeerMirrorPort {
    override val state = mirror.state
    override val held = mirror.held

    override fun start(peer: Fingerprint): Boolean = mirror.start(peer)

    override fun stop() = mirror.stop()

    override fun ask(): Boolean = mirror.ask()

    override fun touch(phase: TouchPhase, x: Float, y: Float) = mirror.touch(phase, x, y)

    override fun back() = mirror.back()

    override fun home() = mirror.home()

    override fun recents() = mirror.recents()

    override fun input(mode: PeerMirrorInput) = mirror.input(mode)

    override fun pointer(events: List<InputEvent>) = mirror.pointer(events)

    override fun shortcut(key: ShortcutKey) = mirror.shortcut(key)

    override fun type(text: String) = mirror.type(text)
}
