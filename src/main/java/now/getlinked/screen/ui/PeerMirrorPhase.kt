/*
 * Where the mirror page of another device stands: reaching the device, asking it (or its owner)
 * to show its screen, waiting for someone there, showing a picture of the given size, refused,
 * unreachable, or stopped (by a lost link or a failed action).
 */
package now.getlinked.screen.ui

import now.getlinked.access.domain.FeatureBlock

/** The phase of the peer mirror page. */
sealed interface PeerMirrorPhase {
    data object Reaching : PeerMirrorPhase
    data object Unreachable : PeerMirrorPhase
    data object Asking : PeerMirrorPhase
    data object AskingOwner : PeerMirrorPhase
    data object Waiting : PeerMirrorPhase

    /** Showing a [width] by [height] picture; [control] while this side drives the pointer. */
    data class Showing(
        val width: Int,
        val height: Int,
        val control: Boolean,
        val reconnecting: Boolean,
    ) : PeerMirrorPhase

    data class Blocked(val block: FeatureBlock) : PeerMirrorPhase

    data class Stopped(val disconnected: Boolean, val actionFailed: Boolean) : PeerMirrorPhase
}
