/*
 * Whether other devices may drive this Mac (the Mac-wide switch and the per-device one), the
 * injection of their input, and the displays they may view.
 */
package now.getlinked.remote.ports

import now.getlinked.input.domain.InputEvent
import now.getlinked.link.domain.LinkPeer
import now.getlinked.remote.domain.RemoteDisplay

/** Who may control this Mac's pointer and keyboard. */
interface RemoteAccess {
    /** The Mac-wide switch for being controlled. */
    val macAllowed: Boolean

    /** Whether [peer] may control this Mac. */
    fun deviceAllowed(peer: LinkPeer): Boolean
}

/** Drives this Mac's pointer and keyboard for a viewer. */
interface RemoteInjector {
    /** Plays [events] on the display [displayId]. */
    fun inject(displayId: Int, events: List<InputEvent>)

    /** Lets go of every key and button still held. */
    fun releaseAll()
}

/** This Mac's displays, as a viewer may choose them. */
interface RemoteDisplays {
    /** The displays, each at its [RemoteDisplay.index]; [viewer]'s own extended display is left out. */
    fun list(viewer: String? = null): List<RemoteDisplay>

    /** The system's id of the display at [index]; null when it is gone. */
    fun displayId(index: Int): Int?
}
