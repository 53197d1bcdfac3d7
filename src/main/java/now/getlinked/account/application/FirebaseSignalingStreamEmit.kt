/*
 * Collects database changes from a watch on one root. Puts and patches mark the watch open and
 * forward any signals they carry. A revocation sets the shared revoked flag, and a cancellation is
 * ignored.
 */
package now.getlinked.account.application

import kotlin.jvm.internal.Ref
import kotlin.time.Duration
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import now.getlinked.account.ports.DatabaseChange

internal class FirebaseSignalingStreamEmit<T>(
    private val signaling: FirebaseSignaling,
    private val wait: Ref.ObjectRef<Duration>,
    private val root: String,
    private val revoked: Ref.BooleanRef,
) : FlowCollector<DatabaseChange> {
    override suspend fun emit(value: DatabaseChange) {
        when (value) {
            is DatabaseChange.Put,
            is DatabaseChange.Patch,
            -> {
                // Marks the watch as open and reports whether it already was
                val wasWatching = signaling.lock.withLock {
                    // Reading and setting watched under the lock makes the check-and-set atomic,
                    // so only one concurrent emit sees false.
                    val was = signaling.watched
                    signaling.watched = true
                    was
                }
                if (!wasWatching) {
                    // On the first open only, this resets the shared wait to STREAM_RETRY and logs
                    // once.
                    wait.element = FirebaseSignaling.STREAM_RETRY
                    signaling.log("Link: the signal watch is open")
                }

                val list = signaling.signalsIn(value)
                if (list == null) {
                    // A null list still signals that something changed, while an empty list sends
                    // nothing; trySend never suspends here.
                    signaling.changed.trySend(Unit)
                } else if (list.isNotEmpty()) {
                    signaling.fromWatch.trySend(
                        FirebaseSignaling.WatchedSignals(
                            root,
                            list,
                        )
                    )
                }
            }

            DatabaseChange.Revoked -> revoked.element = true
            DatabaseChange.Cancelled -> Unit
        }
    }
}
