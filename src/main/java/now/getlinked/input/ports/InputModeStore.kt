/*
 * Where the input mode chosen for a peer is kept.
 */
package now.getlinked.input.ports

import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.InputModeChoice
import now.getlinked.link.domain.LinkPeer

/** The saved input mode, and the one held for this session only. */
interface InputModeStore {
    fun choice(peer: LinkPeer): InputModeChoice

    /** Saves a choice the peer made. */
    fun adopt(peer: LinkPeer, choice: InputModeChoice)

    /** Holds [mode] for this session; null clears it. */
    fun session(peer: LinkPeer, mode: InputMode?)
}
