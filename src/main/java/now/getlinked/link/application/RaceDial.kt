/*
 * Runs one outbound dial as a select over three deferreds: the connect attempt, a crossed inbound
 * connection and the entry's drop. Side coroutines poll for the receiver's wake and wake it after
 * the receipt window. They share Ref cells with the caller.
 */
package now.getlinked.link.application

import kotlin.jvm.internal.Ref
import kotlin.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.WakeWatch

/**
 * Dial [to] and race the connect against a crossed inbound connection and the drop of [entry]; whichever
 * settles first decides the result. The polling and waking helpers are stopped once the race settles.
 */
internal suspend fun CoroutineScope.raceDial(
  watch: WakeWatch?,
  mayWake: Boolean,
  hears: Ref.BooleanRef,
  mac: Boolean,
  wokeAtMs: Ref.ObjectRef<Long?>,
  awake: Ref.BooleanRef,
  peerLinks: PeerLinks,
  to: Fingerprint,
  byUser: Boolean,
  entry: PeerLinks.Dial,
  crossed: CompletableDeferred<Unit>): Dialled {
  // Off the Mac, a receiver that was already woken or is neither heard from nor awake gets no answer deadline.
  val answerWithin: kotlin.time.Duration? =
    if (!mac && (wokeAtMs.element != null || (!hears.element && !awake.element))) null
    else ANSWER_WITHIN
  // The connect starts at once and is not cancelled here; the crossed and dropped handlers receive
  // it so they can settle it.
  val connecting = async { peerLinks.connectDialled(to, byUser, entry, answerWithin, watch) }
  // Watch for the receiver's wake for as long as the dial runs.
  val polling = if (watch != null) launch { peerLinks.pollDialled(to, wokeAtMs, watch) } else null
  // Wake the receiver after the receipt window, unless the race has been resolved by then.
  val resolved = Ref.BooleanRef()
  // Launched only when waking is allowed and the receiver is heard; resolved is shared with it so
  // it can see when the race has settled.
  val waking = if (mayWake && hears.element) launch { wakeAfterReceipt(connecting, resolved, peerLinks, to, byUser, wokeAtMs) } else null
  val result = select<Dialled> {
    connecting.onAwait { it }
    // The peer dialled us first.
    crossed.onAwait { settle(connecting, Dialled.Crossed) }
    // The entry's connection dropped.
    entry.dropped.onAwait { settle(connecting, Dialled.NoAnswer) }
  }
  // Set before the joins, so the flag is already true while the waker is being cancelled and
  // joined.
  resolved.element = true
  polling?.cancelAndJoin()
  waking?.cancelAndJoin()
  return result
}

/** The race went to [instead]: the connect stops, and a connection it already made is closed. */
private fun settle(connecting: Deferred<Dialled>, instead: Dialled): Dialled {
  if (connecting.isCompleted && !connecting.isCancelled) (connecting.getCompleted() as? Dialled.Up)?.connection?.close()
  connecting.cancel()
  return instead
}
