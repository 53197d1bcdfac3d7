/*
 * Waits out the receipt window before waking the receiver, then passes the pending connect, the
 * shared resolved flag and the wake timestamp to wakeDialing.
 */
package now.getlinked.link.application

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.Dialled

/**
 * Waits out [PeerLinks.RECEIPT_WITHIN], then runs the wake in a non-cancellable context so a wake that has
 * started is not cut short.
 */
internal suspend fun wakeAfterReceipt(
  connecting: Deferred<Dialled>,
  resolved: Ref.BooleanRef,
  peerLinks: PeerLinks,
  to: Fingerprint,
  byUser: Boolean,
  wokeAtMs: Ref.ObjectRef<Long?>) {
  delay(PeerLinks.RECEIPT_WITHIN)
  // Cancellation can still stop this during the delay, but once the delay is over the wake runs to
  // the end.
  withContext(NonCancellable) { peerLinks.wakeIfIdle(to, byUser, connecting, resolved, wokeAtMs) }
}
