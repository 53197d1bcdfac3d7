/*
 * The share sheet's state and what it asks: the receivers to pick from, what is being shared, and
 * where the share stands, from choosing a receiver to sent or failed.
 */
package now.getlinked.share.ui

import now.getlinked.share.domain.ShareTarget.Reason

/** The share sheet: [targets] to pick from, [summary] of what goes, and the [phase] it is in. */
data class ShareUiState(
    val targets: List<ShareTarget>,
    val summary: String,
    val phase: SharePhase,
    /** The relay is off, so a receiver out of reach can be reached by turning it on. */
    val relayOff: Boolean = false,
)

/** A receiver in the sheet; [unavailable] says why it can't take the share, [owner] who shared it with you. */
data class ShareTarget(
    val fingerprint: String,
    val name: String,
    val kind: String,
    val unavailable: Reason? = null,
    val owner: String? = null,
)

/** Where the share stands; [to] names the receiver. */
sealed interface SharePhase {
    data object Choosing : SharePhase

    data object NoTargets : SharePhase

    data class Connecting(val to: String) : SharePhase

    /** The receiver is asked to take the share. */
    data class Waiting(val to: String) : SharePhase

    /** [progress] from 0 to 1. */
    data class Sending(val to: String, val progress: Float) : SharePhase

    data class Sent(val to: String) : SharePhase

    /** [reason]: "declined", "timeout", "off", "space", "unreachable" or another. */
    data class Failed(val to: String, val reason: String) : SharePhase
}

/** What the share sheet asks. */
sealed interface ShareEvent {
    data class Pick(val fingerprint: String) : ShareEvent

    data object Cancel : ShareEvent

    data object Dismiss : ShareEvent

    data object TurnOnRelay : ShareEvent
}
