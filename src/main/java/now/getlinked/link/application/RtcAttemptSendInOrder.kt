/*
 * Drains outgoing items one at a time, appending consecutive gathered candidates to the batch; the
 * first item of any other kind is parked in the Ref so the caller keeps it, and a null from the
 * source ends the drain.
 */
package now.getlinked.link.application

import kotlin.jvm.internal.Ref
import now.getlinked.link.domain.Signal

/**
 * Collects gathered candidates from [more] into [batch] until something else comes, which is stored in [next].
 * Stops when [more] returns null.
 */
internal suspend fun sendInOrder(
    more: suspend () -> RtcAttempt.Outgoing?,
    batch: MutableList<Signal.Candidates.Entry>,
    next: Ref.ObjectRef<RtcAttempt.Outgoing>,
) {
    while (true) {
        val following = more() ?: return
        if (following is RtcAttempt.Outgoing.Gathered) batch += following.candidate else {
            next.element = following
            return
        }
    }
}
