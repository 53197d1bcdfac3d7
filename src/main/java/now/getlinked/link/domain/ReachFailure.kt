/*
 * Why a peer could not be reached. ofClosed maps a session's close reason; tooOld reads the
 * "too old" reason a peer gives when its protocol is behind.
 */
package now.getlinked.link.domain

sealed interface ReachFailure {
    /** Woken (or awake) but it did not answer. */
    data object AwakeNoAnswer : ReachFailure
    /** It could not be woken. */
    data object NotWoken : ReachFailure
    /** It only answers on the same network. */
    data object SameNetworkOnly : ReachFailure
    data object Offline : ReachFailure
    data object NotLinked : ReachFailure
    data object DevicePaused : ReachFailure
    data object NearbyNotAllowed : ReachFailure
    data object NearbyNoRadio : ReachFailure
    data object DirectWifiFailed : ReachFailure

    /** No path was found; [relay] says why no relay carried it. */
    data class NoPath(val relay: NoRelay) : ReachFailure
    data class WakeRefused(val reason: WakeRefusal) : ReachFailure
    data class Refused(val reason: Refusal) : ReachFailure
    /** The peer's link version [version] is too old. */
    data class TooOld(val version: Int) : ReachFailure

    companion object {
        private const val TOO_OLD = "too old"

        /** The failure a close reason names: a refusal, a too-old peer, else no answer. */
        fun ofClosed(reason: String?): ReachFailure =
            Refusal.of(reason)?.let(::Refused) ?: reason?.let(::tooOld) ?: AwakeNoAnswer

        /** [TooOld] for a reason of the form "too old" or "too old N", else null. */
        fun tooOld(reason: String): ReachFailure? {
            if (!reason.startsWith(TOO_OLD)) return null
            return TooOld(reason.removePrefix(TOO_OLD).trim().toIntOrNull() ?: 0)
        }
    }
}
