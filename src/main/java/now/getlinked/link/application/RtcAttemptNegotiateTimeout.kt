/*
 * Sleeps for the given duration, then checks the attempt's answered, ready and over states; only
 * when all three show the attempt still unsettled does it trace a no-answer event and give up with
 * a timed-out end.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlinx.coroutines.delay
import now.getlinked.link.ports.LinkTracing

/**
 * The caller's whole negotiation has a time limit: if the far side hasn't answered and the path isn't set up by
 * [answerWithin], and the attempt isn't already over, the attempt gives up with a timeout.
 */
internal suspend fun RtcAttempt.negotiateTimeout(answerWithin: Duration) {
    delay(answerWithin)
    if (!answered.get() && !ready.isCompleted && !over.get()) {
        LinkTracing.trace.attempt(session, "no_answer", to)
        giveUp("no answer within $answerWithin", ConnectEnd.TimedOut("answer"))
    }
}
