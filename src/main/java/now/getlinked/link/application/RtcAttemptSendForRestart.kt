/*
 * Sees one restart-related signal through to delivery by waiting on the send result the caller
 * supplies, and re-queueing the signal to the outbox after a fixed pause whenever sending fails.
 * It stops when the signal goes, the attempt ends or recovery stops; the link is closed as lost
 * when sending is refused or the recovery window is nearly spent.
 */
package now.getlinked.link.application

import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.LinkTracing
import now.getlinked.link.ports.Sent

/**
 * Waits for a restart signal to be sent and, if sending fails, offers it again every [RESTART_RESEND] until it goes,
 * the attempt is over, the restart is no longer being recovered, or [RECOVER_WITHIN] would be exceeded.
 */
internal suspend fun RtcAttempt.sendForRestart(
    result: Ref.ObjectRef<CompletableDeferred<Sent>>,
    what: String,
    began: TimeSource.Monotonic.ValueTimeMark,
    signal: Signal,
) {
    var retried = false
    // False on the first pass, so the deferred the caller already placed in result is awaited
    // before anything is re-queued.
    var resend = false
    while (true) {
        if (resend) {
            // Stop resending once the attempt is over or a restart is no longer being recovered.
            if (over.get()) return
            if (signal is Signal.Restart && recovering == null) return
            // A fresh deferred is needed each time because the earlier one has already completed
            // with a failure; storing it in the Ref lets the caller see the latest outcome.
            result.element = CompletableDeferred()
            // If the outbox won't take the signal, the loop ends without closing the link.
            if (outbox.trySend(RtcAttempt.Outgoing.Signalled(signal, result.element)).isFailure) return
        }
        when (val sent = result.element.await()) {
            Sent.Ok -> {
                if (retried) {
                    log("Link: WebRTC with $to: the $what went after ${began.elapsedNow().inWholeMilliseconds} ms")
                    // The signal only went through after retrying, so gather candidates again.
                    inbox.trySend(RtcAttempt.Step.Regather)
                }
                return
            }
            Sent.NotAllowed -> {
                closeLost("the $what couldn't be sent (not allowed)")
                return
            }
            is Sent.Failed -> {
                if (over.get()) return
                // The check adds one resend pause, so the link is closed now rather than after a
                // wait that would run past RECOVER_WITHIN.
                if (began.elapsedNow() + RESTART_RESEND >= RECOVER_WITHIN) {
                    closeLost("the $what couldn't be sent within ${RECOVER_WITHIN.inWholeSeconds} s (${sent.why})")
                    return
                }
                if (!retried) {
                    log("Link: WebRTC with $to: the $what wasn't sent (${sent.why}): trying again every ${RESTART_RESEND.inWholeMilliseconds} ms")
                    LinkTracing.trace.attempt(session, "restart_not_sent", to)
                }
                retried = true
                delay(RESTART_RESEND)
                resend = true
            }
        }
    }
}
