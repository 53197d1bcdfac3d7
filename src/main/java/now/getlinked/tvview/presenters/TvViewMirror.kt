package now.getlinked.tvview.presenters

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.screen.application.PeerMirrorState
import now.getlinked.screen.domain.ScreenMessage

/**
 * Drives a remote TV's mirror.
 */
interface TvViewMirror {
    /** This TV's mirror state under its fingerprint; null while nothing is mirrored. */
    val state: StateFlow<Pair<Fingerprint, PeerMirrorState>?>

    /** Starts a mirror of [peer] with [request]. Returns whether it started. */
    fun start(peer: Fingerprint, request: ScreenMessage.Start): Boolean

    /** Stops the current mirror. */
    fun stop()
}
