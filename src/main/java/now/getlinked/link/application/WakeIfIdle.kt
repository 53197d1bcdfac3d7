/*
 * Tries one wake of the peer while a dial is pending.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint
import kotlinx.coroutines.Deferred
import kotlin.jvm.internal.Ref
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.ports.Dialled

// Wakes the peer unless the dial has already resolved or the connect is up; on a successful
// wake, notes when it happened and marks the stage as waking.
internal fun PeerLinks.wakeIfIdle(
    to: Fingerprint,
    byUser: Boolean,
    connecting: Deferred<Dialled>,
    resolved: Ref.BooleanRef,
    wokeAtMs: Ref.ObjectRef<Long?>,
) {
    // isCompleted guards getCompleted, which throws on a Deferred still running.
    val up = connecting.isCompleted && connecting.getCompleted() is Dialled.Up
    if (!resolved.element && !up) {
        // wake.wake runs only if mayWake agrees, and either returning false leaves wokeAtMs and
        // the stage untouched.
        if (wakes.mayWake(to, byUser) && wake.wake(to, byUser)) {
            wokeAtMs.element = nowMs()
            stages.at(to, ConnectStage.Waking)
        }
    }
}
