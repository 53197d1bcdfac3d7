/*
 * Waits for the next signaling round over a peer store, with the clock and the logger passed in.
 * The wait ends when a timer runs out or when one of three channels wakes it: signal batches from
 * the path watchers, nudges, or change notices. Watcher batches are drained together and handed to
 * takeFromWatch, whose answer decides whether the round is due. The mutex guards the mending
 * window's end.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import now.getlinked.link.domain.PeerOrigin
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.WakeReceipts

class FirebaseSignaling(
    private val peers: PeerStore,
    private val nowMs: () -> Long,
    private val log: (String) -> Unit,
) : LinkSignaling, WakeReceipts {
    private val lock = Mutex()

    // End of the mending window, by the clock.
    private var mendingUntilMs: Long = 0L

    // End of the hearing window, by the clock.
    private var hearUntilMs: Long = 0L

    /**
     * Unlimited, so a sender never suspends and every nudge is kept to wake one wait.
     */
    private val nudge = Channel<Unit>(Channel.UNLIMITED)

    /**
     * Conflated, so changes sent before the wait reads them fold into one wake.
     */
    internal val changed = Channel<Unit>(Channel.CONFLATED)

    // Signal batches handed over by the path watchers.
    private val fromWatch = Channel<WatchedSignals>(Channel.UNLIMITED)

    private class WatchedSignals(val root: String, val signals: List<WatchedSignal>)

    // Waits until the next round is due: either its wait since `from` has run out,
    // or watched signals ask for one. A wake that doesn't lead to a round restarts
    // the wait unless guests are hosted or mending is still on.
    private suspend fun untilNextRound(fast: Boolean, since: Long) {
        var from = since
        while (true) {
            // Null means no timer and the wait ends only on a wake. For example, from=1000, a 500
            // ms wait and now=1200 give left=300.
            val left = nextWait(fast)?.let { from + it.inWholeMilliseconds - nowMs() }
            if (left != null && left <= 0L) return

            // A timeout gives null, and the round is then due.
            val batch = if (left == null) watchedOrRound()
            else withTimeoutOrNull(left.toDuration(DurationUnit.MILLISECONDS)) { watchedOrRound() } ?: return

            // Take everything the watchers have queued up together with this batch.
            val batches = mutableListOf(batch ?: return)
            // Drains without suspending and stops at the first empty receive.
            while (true) batches.add(fromWatch.tryReceive().getOrNull() ?: break)

            val due = try {
                takeFromWatch(batches)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine is not swallowed by the catch below.
                throw e
            } catch (e: Exception) {
                log("Link: the watch's signals weren't opened (read instead): ${e::class.simpleName}: ${e.message}")
                // A failed read still counts as due.
                true
            }
            if (due) return

            // While guests are hosted or mending is on, the old start is kept so the wait is not
            // pushed back.
            if (!hostsGuests() && !mending()) from = nowMs()
        }
    }

    // A batch from the watchers, or null when woken by a nudge or a change.
    private suspend fun watchedOrRound(): WatchedSignals? = select {
        fromWatch.onReceive { it }
        nudge.onReceive { null }
        changed.onReceive { null }
    }

    private suspend fun mending(): Boolean = lock.withLock { nowMs() < mendingUntilMs }

    /**
     * Both conditions must hold, so an empty peer store never counts as hearing.
     */
    private fun hearing(now: Long): Boolean = now < hearUntilMs && peers.peers.isNotEmpty()

    private fun hostsGuests(): Boolean =
        peers.peers.any { (it.origin as? PeerOrigin.Shared)?.hosted == true }
}
